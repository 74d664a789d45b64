/*
 * Keeps one shared strategy in a static field and forwards the cache and pause/resume calls to it.
 * init stores the strategy and then calls its init. Each forwarded operation checks for null
 * first, so before init it does nothing, and getCacheDir returns null. get() has no such check, so
 * init must run before it.
 */
package com.talreren.lib.image.loader;

import android.content.Context;

import com.talreren.lib.image.loader.base.IImageLoader;
import com.talreren.lib.image.loader.base.IImageLoaderBaseStrategy;
import com.talreren.lib.image.loader.base.IImageLoaderStrategy;

import java.io.File;

/**
 * 单例模式实现策略的统一的管理类
 */
class ZAImageLoaderManager implements IImageLoaderBaseStrategy {

    /**
     * Static, so it is shared no matter which instance forwards to it. init sets it without going
     * through getInstance.
     */
    private static IImageLoaderStrategy iImageLoaderStrategy;
    private static ZAImageLoaderManager instance;

    /**
     * Created lazily under the class lock. The instance itself holds no state, since the strategy
     * is static.
     */
    public synchronized static ZAImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ZAImageLoaderManager();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param imageLoaderStrategy 具体框架策略
     */
    public static void init(Context applicationContext, IImageLoaderStrategy imageLoaderStrategy) {
        // The strategy is stored before its init runs. A second init call replaces the first
        // strategy.
        ZAImageLoaderManager.iImageLoaderStrategy = imageLoaderStrategy;
        imageLoaderStrategy.init(applicationContext);
    }

    @Override
    public void clearMemoryCache(Context context) {
        if (iImageLoaderStrategy != null) {
            iImageLoaderStrategy.clearMemoryCache(context);
        }
    }

    @Override
    public void clearDiskCache(Context context) {
        if (iImageLoaderStrategy != null) {
            iImageLoaderStrategy.clearDiskCache(context);
        }
    }

    @Override
    public void clearCache(Context context) {
        if (iImageLoaderStrategy != null) {
            iImageLoaderStrategy.clearCache(context);
        }
    }

    @Override
    public File getCacheDir(Context context) {
        if (iImageLoaderStrategy != null) {
            return iImageLoaderStrategy.getCacheDir(context);
        }
        // Returns null when init has not yet stored a strategy.
        return null;
    }

    @Override
    public void pause(Context context) {
        if (iImageLoaderStrategy != null) {
            iImageLoaderStrategy.pause(context);
        }
    }

    @Override
    public void resume(Context context) {
        if (iImageLoaderStrategy != null) {
            iImageLoaderStrategy.resume(context);
        }
    }

    public IImageLoader get() {
        // Requires init first; otherwise the static field is null and this call throws
        // NullPointerException.
        return iImageLoaderStrategy.getImageLoader();
    }
}
