/*
 * Builds a Fresco ImagePipelineConfig with two disk caches under one folder on external storage,
 * RGB_565 bitmaps with downsampling, and an optional OkHttp network fetcher. The bitmap memory
 * cache is sized by LimitBitmapMemoryCacheParamsSupplier. Memory trimming bypasses Fresco's own
 * registry: a private LowMemoryTrimmableRegistry takes the system's trim callbacks through the
 * application context. It forwards them to a trimmable that clears the pipeline's memory caches
 * through ImagePipelineFactory.getInstance(), so that path only works once the factory has been
 * initialized.
 */
package com.talreren.lib.image.loader.integration.fresco;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

/**
 * <pre>
 * desc : ZAImageLoader配置类<br/>
 * </pre>
 */
public class ImagePipelineConfigHelper {

    private static final String TAG = "fresco";
    private static final String DEFAULT_PROJECT_NAME = "talreren";

    /**
     * Read once at class load; maxMemory() returns a long, which is narrowed to int here.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * One eighth of the heap, e.g. a 256 MB heap gives 32 MB; the Supplier below uses it as both
     * cache size and eviction queue size.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 8;
    /**
     * The normal, low-space and very-low-space disk limits are all 120 MB, so both disk caches
     * keep the same size however little disk space is left.
     */
    private static final int MAX_DISK_CACHE_VERYLOW_SIZE = 120 * ByteConstants.MB;
    private static final int MAX_DISK_CACHE_LOW_SIZE = 120 * ByteConstants.MB;
    private static final int MAX_DISK_CACHE_SIZE = 120 * ByteConstants.MB;
    private static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 120 * ByteConstants.MB;
    private static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 120 * ByteConstants.MB;
    /**
     * Entry counts and the 32 MB largest entry for the Supplier below; the bitmap cache set on the
     * builder takes its smaller limits from LimitBitmapMemoryCacheParamsSupplier instead.
     */
    private static final int MAX_CACHE_ENTRIES = 256;
    private static final int MAX_EVICTION_QUEUE_ENTRIES = 256;
    private static final int MAX_CACHE_ENTRY_SIZE = 32 * ByteConstants.MB;
    /**
     * Subdirectory names under fileCacheDir; dot-prefixed names are treated as hidden on Unix-like
     * file systems.
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = ".imageCache";
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = ".imageCacheSmall";

    /**
     * Builds a new config and, as a side effect, registers a low-memory callback on the
     * application context that is never unregistered. Each further call adds another registration,
     * and one trim event then clears the caches once per registration. A null okHttpClient keeps
     * the builder's default network fetcher.
     */
    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context, OkHttpClient okHttpClient) {
        Log.i(TAG, "[getDefaultImagePipelineConfig] MAX_HEAP_SIZE=" + MAX_HEAP_SIZE);
        // 此 Supplier 未被设置到配置中
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return new MemoryCacheParams(MAX_MEMORY_CACHE_SIZE,
                        MAX_CACHE_ENTRIES,
                        MAX_MEMORY_CACHE_SIZE,
                        MAX_EVICTION_QUEUE_ENTRIES,
                        MAX_CACHE_ENTRY_SIZE);
            }
        };

        // Both disk caches share this base folder in shared external storage and differ only by
        // directory name.
        File fileCacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + DEFAULT_PROJECT_NAME);
        // Small-image cache. Its three size limits all resolve to 120 MB, and the no-op disk
        // trimmable registry means no disk-space trim events reach it.
        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(fileCacheDir) //文件位置
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
                .setMaxCacheSize(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();

        // Main cache for regular images, with the same location and limits as the small cache.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(fileCacheDir) //文件位置
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();

        // RGB_565 stores 2 bytes per pixel with no alpha channel, half of ARGB_8888, so
        // transparent images lose their transparency. The no-op memory trimmable registry keeps
        // Fresco's own registry silent, so trimming comes only from the LowMemoryTrimmableRegistry
        // registered below.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setBitmapMemoryCacheParamsSupplier(new LimitBitmapMemoryCacheParamsSupplier(
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)))
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setResizeAndRotateEnabledForNetwork(true)
                .setDownsampleEnabled(true);

        // 是否使用okhttp 来联网
        if (null != okHttpClient) {
            builder.setNetworkFetcher(new OkHttpNetworkFetcher(okHttpClient));
        }

        // add in memory trimmable activities
        LowMemoryTrimmableRegistry lowMemoryTrimmableRegistry = new LowMemoryTrimmableRegistry();
        // Registered on the application context so the callbacks outlive any Activity passed in as
        // context.
        context.getApplicationContext().registerComponentCallbacks(lowMemoryTrimmableRegistry);
        lowMemoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType memoryTrimType) {
                // Clear memory caches when memory is low
                final double suggestedTrimRatio = memoryTrimType.getSuggestedTrimRatio();
                Log.i(TAG, "ImagePipelineConfigHelper [trim] suggestedTrimRatio: " + suggestedTrimRatio);
                // Matched by suggested trim ratio rather than by enum identity, so any trim type
                // whose ratio equals one of these three also clears the caches; other ratios only
                // log.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                    // Depends on ImagePipelineFactory having been initialized by the time a trim
                    // arrives.
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            }
        });
        // The trimmable registry is not part of the returned config; it acts only through the
        // component callbacks registered above.
        return builder.build();
    }

    /**
     * Keeps its trimmables and trims them when the system reports low memory.
     */
    private static class LowMemoryTrimmableRegistry implements MemoryTrimmableRegistry, ComponentCallbacks2 {
        /**
         * Copy-on-write, so trim() iterates a snapshot and trimmables added or removed during a
         * trim, even from another thread, do not disturb the loop.
         */
        private final List<MemoryTrimmable> trimmables = new CopyOnWriteArrayList<>();

        @Override
        public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
            trimmables.add(trimmable);
        }

        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
            trimmables.remove(trimmable);
        }

        @Override
        public void onTrimMemory(int level) {
            // Android's levels are RUNNING_MODERATE 5, RUNNING_LOW 10, RUNNING_CRITICAL 15,
            // UI_HIDDEN 20, BACKGROUND 40, MODERATE 60 and COMPLETE 80. Here 40 and above count as
            // background, 10 and 15 as foreground, and 5 and 20 trigger nothing.
            if (level >= TRIM_MEMORY_BACKGROUND) {
                trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
            } else if (level >= TRIM_MEMORY_RUNNING_LOW && level < TRIM_MEMORY_UI_HIDDEN) {
                trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
            }
        }

        @Override
        public void onLowMemory() {
            // Handled the same as a RUNNING_LOW or RUNNING_CRITICAL level.
            trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        /**
         * Calls each registered trimmable in registration order, on whichever thread delivered the
         * callback.
         */
        private void trim(MemoryTrimType memoryTrimType) {
            for (MemoryTrimmable trimmable : trimmables) {
                trimmable.trim(memoryTrimType);
            }
        }
    }

}
