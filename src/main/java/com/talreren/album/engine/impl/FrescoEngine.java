/*
 * Implements the image engine by passing every load to the ZAImageLoader builder chain: each call
 * binds the context, loads the uri, applies sizing options and ends with into(imageView).
 * Thumbnails and GIF thumbnails build the same square request with a placeholder. Full images
 * request a raw bitmap fitted to the centre. GIF images use a different crop mode and no
 * placeholder.
 */
package com.talreren.album.engine.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.talreren.album.engine.ImageEngine;
import com.talreren.lib.image.loader.ZAImageLoader;

/**
 * {@link ImageEngine} implementation using Fresco.
 */
public class FrescoEngine implements ImageEngine {

    @Override
    public boolean supportAnimatedGif() {
        return true;
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Passing resize for both dimensions asks for a square result of side resize.
        ZAImageLoader.get().with(context)
                .load(uri)
                .crop(2)
                .placeholder(placeholder)
                .override(resize, resize)
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        ZAImageLoader.get().with(context)
                .load(uri)
                .crop(2)
                .placeholder(placeholder)
                .override(resize, resize)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        ZAImageLoader.get().with(context)
                .load(uri)
                .rawBitmap()
                .override(resizeX, resizeY)
                .fitCenter()
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        ZAImageLoader.get().with(context)
                .load(uri)
                .crop(6)
                .override(resizeX, resizeY)
                .into(imageView);
    }

    /**
     * Converts dp to pixels using the system display metrics rather than a Context; for dp 10 at
     * densityDpi 480 the scale is 3, and (int)(30 + 0.5) gives 30, so adding 0.5 rounds positive
     * results to the nearest pixel.
     */
    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().densityDpi;
        final float scale = density / 160;
        return (int) (dp * scale + 0.5f);
    }
}
