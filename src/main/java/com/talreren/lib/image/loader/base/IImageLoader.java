package com.talreren.lib.image.loader.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.fragment.app.Fragment;

import com.talreren.lib.image.loader.target.BitmapTarget;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;

import java.io.File;

/**
 * 描述：眼睛看得见的功能
 */

public interface IImageLoader {

    /**
     * Each configuring call returns an IImageLoader so calls can be chained; only the into methods
     * return void and end the chain.
     */
    IImageLoader with(Context context);

    IImageLoader with(Activity activity);

    IImageLoader with(Fragment fragment);

    IImageLoader load(String url);

    IImageLoader load(int resId);

    IImageLoader load(Uri uri);

    IImageLoader load(File file);

    /**
     * 加载低清图
     *
     * @param url url
     */
    IImageLoader lowQualityImageLoad(String url);

    /**
     * 加载低清图
     *
     * @param uri uri
     */
    IImageLoader lowQualityImageLoad(Uri uri);

    /**
     * 加载低清图
     *
     * @param drawableRes drawableRes
     */
    IImageLoader lowQualityImageLoad(int drawableRes);


    IImageLoader placeholder(int resId);

    IImageLoader error(int resId);

    IImageLoader error(Drawable drawable);

    IImageLoader placeholder(Drawable drawable);


    IImageLoader override(int width, int height);

    IImageLoader centerCrop();

    IImageLoader fitCenter();

    IImageLoader listener(ImageLoaderListener listener);

    IImageLoader listener(ImageLoaderWithInfoListener listener);


    /**
     * The width is in dp, per the parameter name, and must not be negative.
     */
    IImageLoader borderWidth(@IntRange(from = 0) int borderWidthDP);

    IImageLoader borderColor(int borderColor);

    IImageLoader circle();

    IImageLoader crossFade();

    IImageLoader thumbnail(float sizeMultiplier);

    /**
     * One radius for every corner; the four-argument overload sets each corner separately.
     */
    IImageLoader round(@IntRange(from = 0) int round);

    /**
     * 圆角，要通过{@link android.widget.ImageView.ScaleType}设置圆角范围外的填充方式
     *
     * @param topLeftDP     topLeftDP
     * @param topRightDP    topRightDP
     * @param bottomRightDP bottomRightDP
     * @param bottomLeftDP  bottomLeftDP
     */
    IImageLoader round(@IntRange(from = 0) int topLeftDP, @IntRange(from = 0) int topRightDP, @IntRange(from = 0) int bottomRightDP, @IntRange(from = 0) int bottomLeftDP);

    IImageLoader blur();

    /**
     * The radius must stay within 0 to 25 inclusive.
     */
    IImageLoader blur(@IntRange(from = 0, to = 25) int radius);

    /**
     * Sampling is a fraction from 0 to 1, and the radius keeps the same 0 to 25 range.
     */
    IImageLoader blur(@IntRange(from = 0, to = 25) int radius, @FloatRange(from = 0f, to = 1f) float sampling);

    /**
     * @param mosaicWidthDP 马赛克宽度
     */
    IImageLoader mosaic(@IntRange(from = 1) int mosaicWidthDP);

    IImageLoader crop(int cropType);


    /**
     * 占位图/失败图/循环gif图加载时，占位图的ScaleType
     * <p>
     * 若画面为 Bitmap，ScaleType 对所有 ScaleType 皆有效
     * <p>
     * 若 drawable 为 ColorDrawable，ScaleType 对有宽高的所有 ScaleType 皆有效
     * <p>
     * 若 drawable 为 BitmapDrawable，ScaleType 对所有 ScaleType 皆有效
     * <p>
     * 若为 NinePatchDrawable，ScaleType 只对有宽高的 ScaleType皆有效
     * <p>
     * 其余 Drawable 皆不生效
     *
     * @param scaleType scaleType
     */
    IImageLoader placeholderScaleType(int scaleType);

    /**
     * 网络图片加载失败时，失败图的ScaleType
     * <p>
     * 若画面为 Bitmap，ScaleType 对所有 ScaleType 皆有效
     * <p>
     * 若 drawable 为 ColorDrawable，ScaleType 对有宽高的所有 ScaleType 皆有效
     * <p>
     * 若 drawable 为 BitmapDrawable，ScaleType 对所有 ScaleType 皆有效
     * <p>
     * 若为 NinePatchDrawable，ScaleType 只对有宽高的 ScaleType皆有效
     * <p>
     * 其余 Drawable 皆不生效
     *
     * @param scaleType scaleType
     */
    IImageLoader errorScaleType(int scaleType);


    /**
     * Configure everything before calling an into method, because it returns nothing to chain
     * further settings on.
     */
    void into(ImageView imageView);

    /**
     * 根据 Bitmap 宽高在子线程回调，回调后，图片立即被回收，不应再使用
     *
     * @param bitmapTarget bitmapTarget
     */
    void into(BitmapTarget bitmapTarget);

    void into(ImageView imageView, BitmapTarget bitmapTarget);

    /**
     * 根据 Bitmap 宽高在 UI 线程回调，回调后，图片可能会很长一段时间不会被回收，谨慎使用
     *
     * @param bitmapTarget bitmapTarget
     */
    void into(SimpleBitmapTarget bitmapTarget);

    void into(ImageView imageView, SimpleBitmapTarget bitmapTarget);

    IImageLoader loopCount(int loopCount);

    IImageLoader noGif();

    IImageLoader rawBitmap();
}
