package com.talreren.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.talreren.common.application.BaseApplication;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Process and app state helpers.
 */
public class AppUtils {

    private static volatile String sProcessName;

    private AppUtils() {
    }

    /**
     * Name of the current process (the package name for the main process), or null when it
     * can't be found.
     */
    public static String getCurrentProcessName(Context context) {
        String name = sProcessName;
        if (name != null) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name) && context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
                if (infos != null) {
                    int pid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // fall through to /proc
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = readProcCmdline();
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        sProcessName = name;
        return name;
    }

    /**
     * Whether the current process is the app's main process (an unknown name counts as main).
     */
    public static boolean isMainProcess(Context context) {
        String name = getCurrentProcessName(context);
        return name == null || context == null || name.equals(context.getPackageName());
    }

    /**
     * True when the whole app is in the background: none of its activities is started. Switching
     * between pages of the app does not count.
     */
    public static boolean isAppToBackground() {
        BaseApplication application = BaseApplication.getInstance();
        return application == null || application.isAppInBackground();
    }

    private static String readProcCmdline() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "UTF-8"));
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            int end = line.indexOf('\0');
            return (end >= 0 ? line.substring(0, end) : line).trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
    }
}
