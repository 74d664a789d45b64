/*
 * Supplies Fresco's bitmap memory cache limits, sizing the cache from the per-app memory class
 * reported by ActivityManager. get() computes the size through getMaxCacheSize() and logs it in
 * megabytes. It uses that size both as the cache size and as the eviction queue size, with fixed
 * caps of 128 entries and 16 MB per entry.
 */
package com.talreren.lib.image.loader.integration.fresco;

import android.app.ActivityManager;
import android.os.Build;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Des:设置最大内存缓存
 */
public class LimitBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_ENTRIES = 128;
    private static final int MAX_CACHE_ENTRY_SIZE = ByteConstants.MB * 16;
    private static final int MAX_EVICTION_QUEUE_ENTRIES = 128;

    private final ActivityManager mActivityManager;

    public LimitBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // Recomputed on every get(), so each call reads the memory class again.
        int maxCacheSize = getMaxCacheSize();
        // For example, 67108864 bytes logs as 64.0MB.
        Log.i("FrescoImageLoader", "maxCacheSize:" + (maxCacheSize / (1024f * 1024f)) + "MB");
        return new MemoryCacheParams(
                maxCacheSize,
                MAX_CACHE_ENTRIES,
                maxCacheSize,
                MAX_EVICTION_QUEUE_ENTRIES,
                MAX_CACHE_ENTRY_SIZE);
    }

    private int getMaxCacheSize() {
        // getMemoryClass() is in megabytes, so a class of 192 becomes 192 * 1 MB bytes here.
        int availableMemory = Math.min(mActivityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        // Tiers: class 24 gives 4 MB, class 48 gives 6 MB, and class 256 on Honeycomb (API 11) or
        // later gives 256 MB / 4 = 64 MB.
        if (availableMemory < 32 * ByteConstants.MB) {
            // availableMemory < 32m : 4m
            return ByteConstants.MB * 4;
        } else if (availableMemory < 64 * ByteConstants.MB) {
            // 64m > availableMemory >= 32m : 6m
            return ByteConstants.MB * 6;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // availableMemory >= 64m, below HONEYCOMB : 8m
                return ByteConstants.MB * 8;
            } else {
                // 1/4 of available memory for memory cache
                return availableMemory / 4;
            }
        }
    }
}
