// Stand-in for com.tencent.beacon.event.UserAction (Tencent Beacon analytics SDK, not served by any registry).
package com.tencent.beacon.event;

import android.content.Context;

/**
 * Analytics entry point without a reporting back end: it only remembers the app key and whether
 * it was initialised.
 */
public class UserAction {
    private static volatile String sAppKey;
    private static volatile boolean sInitialized;

    private UserAction() {
    }

    public static void setAppkey(String appKey) {
        sAppKey = appKey;
    }

    public static boolean initUserAction(Context context) {
        sInitialized = context != null && sAppKey != null && !sAppKey.isEmpty();
        return sInitialized;
    }
}
