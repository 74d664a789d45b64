/*
 * Fresco postprocessor that blurs bitmaps with BitmapUtils.fastBlur at the configured radius. The
 * two-argument process blurs the source first and passes it to the base class. A thread-local flag
 * then makes the one-argument process skip a second blur if it is reached within that call.
 */
package com.talreren.lib.image.loader.integration.fresco;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;
import com.talreren.lib.image.loader.ImageLoaderOptions;
import com.talreren.lib.image.loader.utils.BitmapUtils;

public class BlurPostprocessor extends BasePostprocessor {

    private ImageLoaderOptions.Blur blur;

    /**
     * Set only during the two-argument process on this thread and removed in its finally, so later
     * calls start unset.
     */
    private final ThreadLocal<Boolean> sourceBlurred = new ThreadLocal<>();

    public BlurPostprocessor(ImageLoaderOptions.Blur blur) {
        if (blur == null) {
            this.blur = new ImageLoaderOptions.Blur();
        } else {
            this.blur = blur;
        }
    }

    @Override
    public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
        try {
            Bitmap bitmap = BitmapUtils.fastBlur(sourceBitmap, blur.radius, false);
            // A null result or an exception leaves the unblurred source to be passed on.
            if (bitmap != null) {
                sourceBitmap = bitmap;
                sourceBlurred.set(Boolean.TRUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                super.process(destBitmap, sourceBitmap);
            } finally {
                sourceBlurred.remove();
            }
        }
    }


    @Override
    public void process(Bitmap sourceBitmap) {
        if (Boolean.TRUE.equals(sourceBlurred.get())) {
            return;
        }
        try {
            // Errors, including OutOfMemoryError, are only printed and never rethrown.
            super.process(BitmapUtils.fastBlur(sourceBitmap, blur.radius, true));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getName() {
        return BlurPostprocessor.class.getSimpleName();
    }
}
