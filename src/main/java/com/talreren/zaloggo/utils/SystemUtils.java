/*
 * Answers three questions for the logging SDK. It reports whether the app's own process is in the
 * foreground, builds a text dump of the app version and device build fields, and turns a throwable
 * into a stack-trace string. The methods are static and independent and share no state. Failures
 * are logged through LogUtils or printStackTrace, and the method then returns null or a default
 * instead of throwing.
 */
package com.talreren.zaloggo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talreren.log.LogUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 系统类工具
 */

public class SystemUtils {
    private SystemUtils() {
    }


    /**
     * Returns false only when a running process with foreground importance has the same name as
     * this app's process. A null ActivityManager, a null process list or no matching process all
     * give true.
     */
    public static boolean isAppToBackground(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // Importance is checked first, so the process name is compared only for
                    // foreground entries.
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    {
                        if (appProcess.processName.equals(context.getApplicationInfo().processName))
                        {
                            LogUtils.i("LOGGO_SDK", "isAppToBackground():EntryActivity isRunningForeGround");
                            return false;
                        }
                    }
                }
            }
        } else {
            LogUtils.w("LOGGO_SDK", "isAppToBackground(): activityManager is null");
            return true;
        }
        return true;
    }

    /**
     * 获取手机及应用信息
     * 包括应用版本及设备信息
     */
    public static String getSystemInfo(Context applicationContext) {
        if(applicationContext == null){
            return null;
        }
        long time = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        try {
            PackageManager pm = applicationContext.getPackageManager();
            // Version name and version code come first, as one key=value line each. If the package
            // lookup fails, both lines are left out and the Build fields still follow.
            PackageInfo pi = pm.getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                sb.append("versionName").append("=").append(pi.versionName).append("\n");
                sb.append("versionCode").append("=").append(pi.versionCode).append("\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("LOGGO_SDK", "an error occured when collect package info", e);
        }
        //反射获取设备基础信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                sb.append(field.getName()).append("=").append(field.get(null).toString()).append("\n");
            } catch (Exception e) {
                LogUtils.e("LOGGO_SDK", "an error occured when collect crash info", e);
            }
        }
        // Elapsed milliseconds are divided by 1000 as a float, so 250 ms is logged as 0.25s.
        LogUtils.i("LOGGO_SDK", "getSystemInfo() consume time:"+((float)(System.currentTimeMillis() - time)/1000)+"s");
        return sb.toString();
    }

    /**
     * 获取错误日志
     * 继承Throwable的异常类都可以作为日志信息
     */
    public static String getThrowableInfo(Throwable throwable){
        if(throwable == null){
            return null;
        }

        Writer writer = null;
        PrintWriter printWriter = null;
        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);  //就异常信息记录到printWriter
            // printStackTrace already writes the Caused by chain. The loop then prints each cause
            // again as its own full trace, following getCause until it reaches null.
            Throwable cause = throwable.getCause();
            while(cause != null){
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.flush();
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(writer != null){
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(printWriter != null){
                printWriter.close();
            }
        }
        // Reached only when writing the trace threw an exception; a null throwable returns null
        // earlier.
        return null;
    }
}
