package com.talreren.lib.image.loader;

import android.content.Context;

import com.talreren.lib.image.loader.base.IImageLoader;
import com.talreren.lib.image.loader.base.IImageLoaderStrategy;

import java.io.File;

/**
 * 图片加载统一入口，具体图片框架由{@link IImageLoaderStrategy}实现
 */
public class ZAImageLoader {

    /**
     * Every call goes through the static methods, so no instance is ever created.
     */
    private ZAImageLoader() {
        // not support
    }

    /**
     * 初始化
     *
     * @param applicationContext 上下文
     * @param imageLoaderStrategy 具体框架策略实现类
     */
    public static void init(Context applicationContext, IImageLoaderStrategy imageLoaderStrategy) {
        // Must run before get(). Until a strategy is set, the other methods here do nothing or
        // return null, but get() throws.
        ZAImageLoaderManager.init(applicationContext, imageLoaderStrategy);
    }

    /**
     * 清除内存缓存
     *
     * @param applicationContext 上下文
     */
    public static void clearMemoryCache(Context applicationContext) {
        ZAImageLoaderManager.getInstance().clearMemoryCache(applicationContext);
    }

    /**
     * 清除磁盘缓存
     *
     * @param applicationContext 上下文
     */
    public static void clearDiskCache(Context applicationContext) {
        ZAImageLoaderManager.getInstance().clearDiskCache(applicationContext);
    }

    /**
     * 清除缓存
     *
     * @param applicationContext 上下文
     */
    public static void clearCache(Context applicationContext) {
        ZAImageLoaderManager.getInstance().clearCache(applicationContext);
    }

    /**
     * 获取缓存路径
     *
     * @param applicationContext 上下文
     * @return 缓存路径
     */
    public static File getCacheDir(Context applicationContext) {
        // Returns null if init has not run.
        return ZAImageLoaderManager.getInstance().getCacheDir(applicationContext);
    }

    /**
     * 暂停图片框架加载
     *
     * @param applicationContext 上下文
     */
    public static void pause(Context applicationContext) {
        ZAImageLoaderManager.getInstance().pause(applicationContext);
    }

    /**
     * 暂停之后，继续加载图片
     *
     * @param applicationContext 上下文
     */
    public static void resume(Context applicationContext) {
        ZAImageLoaderManager.getInstance().resume(applicationContext);
    }

    /**
     * 返回一个IImageLoader对象
     *
     * @return IImageLoader
     */
    public static IImageLoader get() {
        // Throws NullPointerException if init has not been called.
        return ZAImageLoaderManager.getInstance().get();
    }
}
