package com.talreren.album.filter;

import android.content.Context;

import com.talreren.album.MimeType;
import com.talreren.album.internal.entity.IncapableCause;
import com.talreren.album.internal.entity.Item;

import java.util.Set;

/**
 * A rule that picked items must pass. Each filter only looks at the types of
 * {@link #constraintTypes()}; items of other types always pass it.
 */
public abstract class Filter {

    /**
     * The types this filter applies to.
     */
    protected abstract Set<MimeType> constraintTypes();

    /**
     * @return why item is rejected, or null if it passes
     */
    public abstract IncapableCause filter(Context context, Item item);

    /**
     * Whether item is of one of {@link #constraintTypes()}.
     */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.checkType(context.getContentResolver(), item.getContentUri())) {
                return true;
            }
        }
        return false;
    }
}
