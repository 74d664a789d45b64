/*
 * Pixelates a bitmap as a Glide transformation by scaling it down by blockSize and back up without
 * filtering, so each small pixel becomes a block of blockSize by blockSize. Equality, hashCode and
 * the disk cache key all include blockSize, so mosaics of different block sizes are cached apart.
 */
package com.talreren.lib.image.loader.integration.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Pixelates the image into square blocks of blockSize pixels.
 */
public class MosaicTransform extends BitmapTransformation {

    private static final String ID = "com.talreren.lib.image.loader.integration.glide.MosaicTransform";

    private final int blockSize;

    public MosaicTransform(Context context, int blockSize) {
        // Values below 1 become 1, which keeps the divisions in transform from dividing by zero.
        this.blockSize = Math.max(1, blockSize);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // For example, 100x60 with blockSize 8 scales to 12x7 and back to 100x60; max(1, ...)
        // keeps an image smaller than one block from getting a zero size.
        Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, w / blockSize), Math.max(1, h / blockSize), false);
        Bitmap out = Bitmap.createScaledBitmap(small, w, h, false);
        // The intermediate bitmap is recycled only when it is neither the result nor the input,
        // since createScaledBitmap can hand back its source when the sizes already match.
        if (small != out && small != toTransform) {
            small.recycle();
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MosaicTransform && ((MosaicTransform) o).blockSize == blockSize;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + blockSize;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + blockSize).getBytes(Charset.forName("UTF-8")));
    }
}
