/*
 * Adds an init step and an IImageLoader accessor to the cache strategy.
 */
package com.talreren.lib.image.loader.base;

import android.content.Context;

public interface IImageLoaderStrategy extends IImageLoaderBaseStrategy {
    void init(Context context);

    IImageLoader getImageLoader();
}
