package com.talreren.common.utils;

import android.app.ActivityManager;

/**
 * Tells whether the app is driven by an automated test tool (monkey, or a device in test-harness
 * mode). Such runs skip the interactive privacy statement. Normal use returns false.
 */
public class AutomationUtil {

    private AutomationUtil() {
    }

    public static boolean isAutomation() {
        try {
            return ActivityManager.isUserAMonkey() || ActivityManager.isRunningInTestHarness();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
