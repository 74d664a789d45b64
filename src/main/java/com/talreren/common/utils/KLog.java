/*
 * Sends every log call to two places: first a statistics report built through
 * UnifiedStatisticsReporter and queued with cacheData, then the console through LogUtils. Both
 * report-building methods use resource key "androidDebug" and access point 1. Both put two strings
 * first and then ints in the report.
 */
package com.talreren.common.utils;

import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.log.LogUtils;

/**
 * Android 日志工具类,所有日志不但在控制台打印,同时向服务器上传
 */
public class KLog {

    /**
     * Fills the same slots as log, but with className and errorMsg as the strings and versionCode
     * and type as the two ints; log never sets the second int.
     */
    public static void logPublish(String className, int versionCode, int type, String errorMsg) {
        UnifiedStatisticsReporter.createReport()
                .setResourceKey("androidDebug")
                .setAccessPoint(1)
                .setExtString1(className)
                .setExtString2(errorMsg)
                .setExtInt1(versionCode)
                .setExtInt2(type)
                .cacheData();
    }

    /**
     * These codes start at 100, outside the 1 to 5 that v through e pass to log.
     */
    public static final int LEVEL_UPLOAD_FILE_ERROR = 100;//上传日志失败

    public static final int LEVEL_UPLOAD_FILE_SUCCESS = 101;//上传日志成功

    public static final int LEVEL_UPLOAD_CONFIG = 102;//上传配置信息

    public static final int LEVEL_PUBLISH_SERVER_SUCCESS = 103;//发布服务器成功

    public static final int LEVEL_PUBLISH_SERVER_ERROR = 104;//发布服务器失败

    public static final int LEVEL_PUBLISH_SERVER = 105;//发布包名到服务器

    /**
     * 上报日志
     *
     * @param level 日志级别 1~5 对应 v/d/i/w/e
     * @param tag
     * @param msg
     */
    public static void log(int level, String tag, String msg) {
        UnifiedStatisticsReporter.createReport()
                .setResourceKey("androidDebug")
                .setAccessPoint(1)
                .setExtString1(tag)
                .setExtString2(msg)
                .setExtInt1(level)
                .cacheData();
    }

    public static void v(String tag, String msg) {
        // Each wrapper reports before printing; the level numbers run from 1 for v up to 5 for e.
        log(1, tag, msg);
        LogUtils.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(2, tag, msg);
        LogUtils.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        log(3, tag, msg);
        LogUtils.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        log(4, tag, msg);
        LogUtils.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        log(5, tag, msg);
        LogUtils.e(tag, msg);
    }
}
