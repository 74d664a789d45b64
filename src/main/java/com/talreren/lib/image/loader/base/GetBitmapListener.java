/*
 * Callback for a bitmap request: success receives the bitmap, failure gives no cause.
 */
package com.talreren.lib.image.loader.base;

import android.graphics.Bitmap;

public interface GetBitmapListener {
    void onSuccess(Bitmap bitmap);

    void onFail();
}
