package com.talreren.album.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.talreren.album.R;
import com.talreren.album.filter.Filter;
import com.talreren.album.internal.entity.IncapableCause;
import com.talreren.album.internal.entity.Item;
import com.talreren.album.internal.entity.SelectionSpec;
import com.talreren.album.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The items picked so far, in the order they were picked, checked against the rules of the
 * current {@link SelectionSpec}.
 */
public class SelectedItemCollection {

    /** {@link #checkedNumOf(Item)} of an item that is not picked */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private static final String STATE_SELECTION = "state_selection";

    private final Context mContext;
    private ArrayList<Item> mItems;

    public SelectedItemCollection(Context context) {
        mContext = context;
    }

    /**
     * @param bundle state saved by {@link #onSaveInstanceState(Bundle)}, or null to start empty
     */
    public void onCreate(Bundle bundle) {
        ArrayList<Item> saved = bundle == null ? null : bundle.<Item>getParcelableArrayList(STATE_SELECTION);
        mItems = saved == null ? new ArrayList<Item>() : saved;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, mItems);
    }

    public boolean add(Item item) {
        return !mItems.contains(item) && mItems.add(item);
    }

    public boolean remove(Item item) {
        return mItems.remove(item);
    }

    public boolean isSelected(Item item) {
        return mItems.contains(item);
    }

    public int count() {
        return mItems.size();
    }

    /**
     * The 1-based order in which item was picked, or {@link #UNCHECKED}.
     */
    public int checkedNumOf(Item item) {
        int index = mItems.indexOf(item);
        return index == -1 ? UNCHECKED : index + 1;
    }

    public ArrayList<Uri> asListOfUri() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Item item : mItems) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    /** File paths of the picked items (null where a file cannot be named). */
    public ArrayList<String> asListOfString() {
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : mItems) {
            paths.add(PathUtils.getPath(mContext, item.getContentUri()));
        }
        return paths;
    }

    /**
     * Why item may not be added now: too many picked, images and videos mixed, or a filter
     * refuses it; null when it may.
     */
    public IncapableCause isAcceptable(Item item) {
        SelectionSpec spec = SelectionSpec.getInstance();
        int max;
        int picked;
        if (spec.maxSelectable > 0) {
            max = spec.maxSelectable;
            picked = mItems.size();
        } else {
            max = item.isVideo() ? spec.maxVideoSelectable : spec.maxImageSelectable;
            picked = 0;
            for (Item selected : mItems) {
                if (selected.isVideo() == item.isVideo()) {
                    picked++;
                }
            }
        }
        if (picked >= max) {
            return new IncapableCause(IncapableCause.TOAST,
                    mContext.getString(R.string.album_error_over_count, max));
        }
        if (spec.mediaTypeExclusive) {
            for (Item selected : mItems) {
                if (selected.isVideo() != item.isVideo()) {
                    return new IncapableCause(IncapableCause.TOAST,
                            mContext.getString(R.string.album_error_type_conflict));
                }
            }
        }
        for (Filter filter : spec.filters) {
            IncapableCause cause = filter.filter(mContext, item);
            if (cause != null) {
                return cause;
            }
        }
        return null;
    }
}
