/*
 * Sends one API-timing log record through the data system, tagged with a fixed platform string,
 * and does nothing when the device has no network connection.
 */
package com.talreren.common.framework.report;

import com.talreren.base.util.NetworkUtils;
import com.talreren.common.application.BaseApplication;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.lib.qms.api.ZAQMSFormat;
import com.talreren.log.LogUtils;

/**
 * 上报接口信息
 */
public class RequestApiReport {

    public static final String PLATFORM = "za_android_http_dns";
    public static final int RATE = 1;

    public static void reportApi(String apiPath, int rate, int timeType, long endTime, String host, String ip) {
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            return;
        }
        LogUtils.i(String.format("获取上报初始参数: url: %s, rate: %d, type: %d, delay: %d, code: %s, msg: %s",
                apiPath, rate, timeType, endTime, host, ip));
        // The arguments are passed in the formatter's order, with PLATFORM inserted before the
        // caller-supplied rate.
        DataSystem.toServer(ZAQMSFormat.getApiLog(apiPath, timeType, endTime, host, ip, PLATFORM, rate));
    }
}
