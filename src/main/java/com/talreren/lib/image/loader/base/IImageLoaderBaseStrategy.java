package com.talreren.lib.image.loader.base;

import android.content.Context;

import java.io.File;

/**
 * Cache and request-lifecycle controls. Disk and full clearing must run off the main thread, while
 * memory clearing may run on it.
 */
public interface IImageLoaderBaseStrategy {

    /**
     * 清除磁盘缓存
     * <p>
     * 需要在子线程中执行
     *
     * @param context context
     */
    void clearDiskCache(Context context);

    /**
     * 清除内存缓存
     * <p>
     * 可以在UI主线程中进行
     *
     * @param context context
     */
    void clearMemoryCache(Context context);

    /**
     * 清除图片所有缓存
     * <p>
     * 需要在子线程中执行
     *
     * @param context context
     */
    void clearCache(Context context);

    /**
     * 获取缓存文件的路径
     *
     * @param context context
     */
    File getCacheDir(Context context);

    /**
     * 下载和加载图片之前调用
     *
     * @param context context
     */
    void resume(Context context);

    /**
     * 不再需要下载或加载图片时调用
     *
     * @param context context
     */
    void pause(Context context);
}
