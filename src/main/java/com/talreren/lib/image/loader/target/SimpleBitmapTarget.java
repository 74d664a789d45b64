package com.talreren.lib.image.loader.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives the loaded bitmap. Both callbacks do nothing by default; override the one needed.
 * When a load was started with an ImageView, the view variant is called first, then the
 * bitmap-only one.
 */
public abstract class SimpleBitmapTarget {

    public void onResourceReady(Bitmap bitmap) {
    }

    public void onResourceReady(ImageView imageView, Bitmap bitmap) {
    }
}
