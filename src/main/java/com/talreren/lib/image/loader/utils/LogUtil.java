/*
 * Writes info lines under one tag, but only while debug logging is switched on; the flag is
 * volatile, so a change made on any thread is seen by later calls.
 */
package com.talreren.lib.image.loader.utils;

import android.util.Log;

/**
 * Image loader log, printed only when debug is enabled.
 */
public class LogUtil {
    private static final String TAG = "ZAImageLoader";

    private static volatile boolean sEnableDebug = false;

    private LogUtil() {
    }

    /**
     * 设置是否打印日志
     */
    public static void setEnableDebug(boolean enableDebug) {
        sEnableDebug = enableDebug;
    }

    public static void i(String msg) {
        if (sEnableDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
