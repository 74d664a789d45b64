package com.talreren.common.utils;

import android.app.Activity;
import android.content.Context;

import com.talreren.base.ActivityManager;

/**
 * Closing the app.
 */
public class ActivityManagerUtils {

    private ActivityManagerUtils() {
    }

    /**
     * Closes the app: the given activity's task is removed and every other activity of the app is
     * finished. The process is left to the system.
     */
    public static void exitApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAndRemoveTask();
        }
        // No class has an empty name, so this finishes every activity that is not finishing yet.
        ActivityManager.getInstance().closeOtherActivity("");
    }
}
