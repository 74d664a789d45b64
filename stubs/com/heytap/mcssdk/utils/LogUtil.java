// Stand-in for com.heytap.mcssdk.utils.LogUtil (the OPPO push SDK's logger, not served by any registry):
// writes to the app's own log (com.talreren.log.LogUtils).
package com.heytap.mcssdk.utils;

import com.talreren.log.LogUtils;

public final class LogUtil {
    private static final String TAG = "mcssdk";

    private LogUtil() {
    }

    public static void d(String msg) {
        LogUtils.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
}
