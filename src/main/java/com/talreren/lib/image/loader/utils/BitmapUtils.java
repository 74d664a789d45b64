package com.talreren.lib.image.loader.utils;

import android.graphics.Bitmap;

import jp.wasabeef.glide.transformations.internal.FastBlur;

/**
 * Bitmap helpers of the image loader.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Box-blurs sentBitmap with the given radius. With canReuseInBitmap the source bitmap itself is
     * blurred and returned, otherwise a blurred copy.
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        return FastBlur.blur(sentBitmap, radius, canReuseInBitmap);
    }
}
