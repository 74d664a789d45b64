/*
 * Uncaught-exception handler that, on a crash, formats a crash log, sends it to the server and to
 * a file, flushes the logger, records the crash time in default shared preferences, then hands the
 * exception to the handler it replaced. The static helpers read and reset that stored time; all of
 * them take the context from ZAQMSLogManager, which is null until its init runs.
 */
package com.talreren.lib.qms.crash_log;

import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.talreren.lib.datasystem.DataSystem;
import com.talreren.lib.qms.api.ZAQMSFormat;
import com.talreren.lib.qms.api.ZAQMSLogManager;
import com.talreren.zaloggo.api.ZALoggo;
import com.talreren.zaloggo.utils.SystemUtils;

/**
 * describe:记录崩溃日志
 */

public class CrashHelper implements Thread.UncaughtExceptionHandler {
    private static final String SHARED_PREFERENCE_IS_LAST_TIME_CRASH = "SHARED_PREFERENCE_IS_LAST_TIME_CRASH";
    /**
     * Handler that was the default before this one, or null if none was set.
     */
    private Thread.UncaughtExceptionHandler mOtherHandler;

    public CrashHelper() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mOtherHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleException(t, e);
        if (mOtherHandler != null && mOtherHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            mOtherHandler.uncaughtException(t, e);
        }
    }

    private void handleException(Thread t, Throwable e) {
        //e.getMessage():异常信息,getThrowableInfo():详细的异常堆栈,t+threadInfo:异常发生时刻线程和系统信息
        if (e == null) return;
        String threadInfo = t + "\n" + SystemUtils.getSystemInfo(ZAQMSLogManager.getInstance().getAppContext());
        String crashLog = ZAQMSFormat.getCrashLog(e.getMessage(), SystemUtils.getThrowableInfo(e), threadInfo);
        DataSystem.toServer(crashLog); //上报给服务器
        DataSystem.code().toFile(crashLog); //写入文件
        ZALoggo.flush();
        // The stored time is in epoch milliseconds; a preference failure is printed and does not
        // stop the crash path.
        try {
            PreferenceManager.getDefaultSharedPreferences(ZAQMSLogManager.getInstance().getAppContext())
                    .edit()
                    .putLong(SHARED_PREFERENCE_IS_LAST_TIME_CRASH, System.currentTimeMillis())
                    .apply();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        //等待日志写入
        SystemClock.sleep(1000);
    }

    /**
     * 获取上次crash时间
     */
    public static long getLastCrashTime() {
        // Returns 0 when no crash was recorded or the preferences could not be read, so 0 means
        // none.
        try {
            return PreferenceManager.getDefaultSharedPreferences(ZAQMSLogManager.getInstance().getAppContext())
                    .getLong(SHARED_PREFERENCE_IS_LAST_TIME_CRASH, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 清除上次crash时间
     */
    public static void clearLastCrashTime() {
        // Writing 0 makes getLastCrashTime report no crash; apply() saves asynchronously.
        try {
            PreferenceManager.getDefaultSharedPreferences(ZAQMSLogManager.getInstance().getAppContext())
                    .edit()
                    .putLong(SHARED_PREFERENCE_IS_LAST_TIME_CRASH, 0)
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
