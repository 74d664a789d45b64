/*
 * Lazily fills a static set with the IBridge classes found by ZAServiceLoader. The scan runs
 * whenever the set is empty: on first use, after clearBridgeCache, or again on each call if the
 * scan found nothing. clearBridgeCache empties the same set object that getBridge hands to
 * callers.
 */
package com.talreren.common.framework.service_loader;

import com.talreren.common.web.h5.js_bridge.IBridge;

import java.util.HashSet;
import java.util.Set;

public class ZALoaderCache {
    private static Set<Class<IBridge>> mBridgeCache = new HashSet<>();

    public static Set<Class<IBridge>> getBridge() {
        if (mBridgeCache.isEmpty()) {
            mBridgeCache = ZAServiceLoader.loadClass(IBridge.class);
        }
        return mBridgeCache;
    }

    public static void clearBridgeCache() {
        mBridgeCache.clear();
    }
}
