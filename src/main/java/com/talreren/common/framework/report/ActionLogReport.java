/*
 * Reports app launch and usage-duration events, and saves the start and end timestamps to
 * preferences so a duration can still be worked out after the process restarts. setEndUseTime
 * records when use stops. reportLaunchAction then decides whether a new launch has begun; if so,
 * it reports the previous run's duration, then a launch event, then creates a new session ID. All
 * events pass through reportAction, which drops them when there is no network.
 */
package com.talreren.common.framework.report;

import android.content.Context;

import com.talreren.base.util.NetworkUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.session.AppSessionManager;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.lib.qms.api.ZAQMSFormat;
import com.talreren.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报动作行为日志
 */
public class ActionLogReport {

    /**
     * Gap in milliseconds (30 s) that time away from the app must exceed before a return counts as
     * a new launch.
     */
    public static final long REPORT_TIME_SPACE = 30000;

    public static final String EVENT_MAIN_LAUNCH = "za_event_app_mainLaunch";
    public static final String EVENT_MAIN_RUNTIME = "za_event_app_mainRuntime";
    /**
     * In-memory copies of the stored timestamps; zero means they have not been loaded in this
     * process yet.
     */
    private static long startUseTime;
    private static long endUseTime;

    public static void setEndUseTime(Context context) {
        endUseTime = System.currentTimeMillis();
        PreferenceUtil.saveValue(context, "app_end_use_time", endUseTime);
    }

    public static void reportLaunchAction(Context context, boolean isLongCome) {
        long startTime = System.currentTimeMillis();
        if (endUseTime <= 0) {
            endUseTime = PreferenceUtil.getLong(context, "app_end_use_time", 0);
        }
        long timeSpace = startTime - endUseTime;
        LogUtils.i("Action---记录启动APP的时间: " + EVENT_MAIN_LAUNCH + "----- " + endUseTime + "----- " + startTime);
        // A launch is reported on the first call in this process, or when isLongCome is set and
        // the app was away for more than 30 s. For example, end 100000 and start 140000 gives
        // 40000 > 30000, so it reports.
        if (startUseTime == 0 || (isLongCome && timeSpace > REPORT_TIME_SPACE)) {
            reportUseTimeAction(context);
            startUseTime = startTime;
            PreferenceUtil.saveValue(context, "app_start_use_time", startUseTime);
            reportAction(EVENT_MAIN_LAUNCH, null);
            // 创建新sessionId
            AppSessionManager.createAppSessionID();
        }
    }

    public static void reportUseTimeAction(Context context) {
        LogUtils.i("Action---记录APP使用时长: " + EVENT_MAIN_LAUNCH + "----- " + startUseTime + "----- " + endUseTime);
        if (startUseTime <= 0) {
            startUseTime = PreferenceUtil.getLong(context, "app_start_use_time", 0);
        }
        // Nothing is reported when the end time is missing or the duration is 1 s or less. For
        // example, start 5000 and end 5800 is skipped.
        if (endUseTime > 0 && endUseTime - startUseTime > 1000) {
            Map<String, Object> params = new HashMap<>();
            params.put("duration", endUseTime - startUseTime);
            reportAction(EVENT_MAIN_RUNTIME, params);
        }
    }

    public static void reportAction(String eventId, Map<String, Object> params) {
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            return;
        }
        LogUtils.i("Action---获取上报初始参数: -----" + eventId + "----" + params);
        DataSystem.toServer(ZAQMSFormat.getActionLog(eventId, params));
    }
}
