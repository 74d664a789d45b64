package com.talreren.album.filter;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.talreren.album.MimeType;
import com.talreren.album.R;
import com.talreren.album.internal.entity.IncapableCause;
import com.talreren.album.internal.entity.Item;

import java.io.InputStream;
import java.util.Set;

/**
 * Rejects images smaller than a minimum width and height in pixels, or larger than a byte size.
 * Applies to every image type (GIF included), not to videos.
 */
public class GifSizeFilter extends Filter {

    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    /**
     * @param minWidth       minimum width in px
     * @param minHeight      minimum height in px
     * @param maxSizeInBytes maximum file size in bytes, e.g. 10 * 1024 * 1024 for 10 MB
     */
    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return MimeType.ofImage();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }
        if (item.size > mMaxSize) {
            // shown in whole MB, 10485760 bytes gives 10
            return new IncapableCause(IncapableCause.DIALOG,
                    context.getString(R.string.album_error_over_size, mMaxSize / 1024 / 1024));
        }
        int[] bounds = decodeBounds(context, item);
        // an image whose size cannot be read is let through
        if (bounds != null && bounds[0] > 0 && bounds[1] > 0
                && (bounds[0] < mMinWidth || bounds[1] < mMinHeight)) {
            return new IncapableCause(IncapableCause.DIALOG,
                    context.getString(R.string.album_error_under_size, mMinWidth, mMinHeight));
        }
        return null;
    }

    private static int[] decodeBounds(Context context, Item item) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(item.getContentUri());
            if (in == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            return new int[]{options.outWidth, options.outHeight};
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
