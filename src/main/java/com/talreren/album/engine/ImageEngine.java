package com.talreren.album.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Engines to load images must implement this interface.
 */

public interface ImageEngine {

    /**
     * Reports whether this engine can show animated GIFs as animations.
     */
    boolean supportAnimatedGif();

    /**
     * Square thumbnail: size is used for both width and height, with the placeholder shown until
     * the image arrives.
     */
    void loadThumbnail(Context context, int size, Drawable placeholder, ImageView imageView, Uri uri);

    /**
     * @param context     上下文
     * @param resize      裁剪的大小（宽高相同）
     * @param placeholder 占位图
     * @param imageView   图片容器
     * @param uri         加载的图片地址
     */
    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /**
     * @param context   上下文
     * @param resizeX   裁剪的宽
     * @param resizeY   裁剪的高
     * @param imageView 图片容器
     * @param uri       加载的图片地址
     */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /**
     * @param context   上下文
     * @param resizeX   裁剪的宽
     * @param resizeY   裁剪的高
     * @param imageView 图片容器
     * @param uri       加载的图片地址
     */
    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);


}
