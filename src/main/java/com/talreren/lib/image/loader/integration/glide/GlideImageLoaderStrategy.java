package com.talreren.lib.image.loader.integration.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.talreren.lib.image.loader.base.IImageLoader;
import com.talreren.lib.image.loader.base.IImageLoaderStrategy;

import java.io.File;

/**
 * Glide backend for ZAImageLoader.
 */
public class GlideImageLoaderStrategy implements IImageLoaderStrategy {

    private Context mAppContext;

    @Override
    public void init(Context context) {
        // Glide builds itself lazily on first use; only the application context is kept.
        if (context != null) {
            mAppContext = context.getApplicationContext();
        }
    }

    /**
     * A new loader per request, because each one collects its own options until into(...).
     */
    @Override
    public IImageLoader getImageLoader() {
        return new GlideImageLoader();
    }

    @Override
    public void clearDiskCache(Context context) {
        Context appContext = getContext(context);
        if (appContext != null) {
            Glide.get(appContext).clearDiskCache();
        }
    }

    @Override
    public void clearMemoryCache(Context context) {
        Context appContext = getContext(context);
        if (appContext != null) {
            Glide.get(appContext).clearMemory();
        }
    }

    /**
     * On a worker thread the disk cache is cleared here and the memory cache, which Glide
     * only clears on the main thread, is cleared through the main looper. On the main thread
     * the memory cache is cleared here and the disk cache on a new worker thread.
     */
    @Override
    public void clearCache(final Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearMemoryCache(context);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    clearDiskCache(context);
                }
            }).start();
        } else {
            clearDiskCache(context);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    clearMemoryCache(context);
                }
            });
        }
    }

    @Override
    public File getCacheDir(Context context) {
        Context appContext = getContext(context);
        return appContext == null ? null : Glide.getPhotoCacheDir(appContext);
    }

    @Override
    public void resume(Context context) {
        Context appContext = getContext(context);
        if (appContext != null) {
            Glide.with(appContext).resumeRequests();
        }
    }

    @Override
    public void pause(Context context) {
        Context appContext = getContext(context);
        if (appContext != null) {
            Glide.with(appContext).pauseRequests();
        }
    }

    private Context getContext(Context context) {
        return context != null ? context.getApplicationContext() : mAppContext;
    }
}
