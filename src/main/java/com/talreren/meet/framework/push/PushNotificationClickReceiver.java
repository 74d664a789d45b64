/*
 * Handles taps on push notifications. It brings the app's task forward when the app is not in the
 * foreground, reports the tap, and stores the raw payload on AccountManager. Then, if RouterFilter
 * allows routing, it routes from the current activity when MainActivity is in the stack, or starts
 * the splash activity otherwise. The extras it reads are the two keys that ZAPushHandler puts on
 * its click intent.
 */
package com.talreren.meet.framework.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talreren.base.ActivityManager;
import com.talreren.business.account.AccountManager;
import com.talreren.business.push.PushDataEntity;
import com.talreren.common.framework.device.DeviceInfoManager;
import com.talreren.common.framework.router.RouterFilter;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.log.LogUtils;
import com.talreren.meet.constants.IntentConstants;
import com.talreren.meet.main.MainActivity;
import com.talreren.splash.SplashActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent data) {
        if (data == null) {
            return;
        }
        // 应用在后台时先把任务栈移到前台
        try {
            // This is wrapped in try so that a failure in task lookup or moving does not stop the
            // payload handling below; a task id of -1 is skipped.
            Activity activity = ActivityManager.getInstance().getCurrentActivity();
            if (activity != null && activity.getTaskId() != -1) {
                android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null && isAppInBackground(am)) {
                    // MOVE_TASK_WITH_HOME places the home task behind the moved task, so backing
                    // out of it lands on the home screen.
                    am.moveTaskToFront(activity.getTaskId(), android.app.ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sourceData = data.getStringExtra(IntentConstants.PUSH_SOURCE_DATA);
        // Either extra may be missing. A null entity skips the report and is ignored later by
        // PushRouterUtil.
        PushDataEntity pushDataEntity = (PushDataEntity) data.getSerializableExtra(IntentConstants
                .PUSH_ENTITY_DATA);

        if (pushDataEntity != null) {
            // 统计上报
            try {
                // Reporting failures are caught so they never block routing; objectMemberId is
                // narrowed to int for the report.
                UnifiedStatisticsReporter
                        .createReport().setResourceKey("meet_push_push")
                        .setExtInt1((int) pushDataEntity.objectMemberId)
                        .setExtString1(pushDataEntity._pushTraceId)
                        .setAccessPoint(3).reportNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The payload is stored before the routing check, so it is kept even when routing is
        // skipped.
        AccountManager.getInstance().setPushData(sourceData);

        if (RouterFilter.isRoutePage()) {
            LogUtils.i("push: " + ActivityManager.getInstance());
            // With MainActivity in the activity stack, the route runs from the current activity.
            // Without it, the splash activity is started instead and only the payload stored in
            // AccountManager remains.
            if (ActivityManager.getInstance().contains(MainActivity.class)) {
                PushRouterUtil.route(ActivityManager.getInstance().getCurrentActivity(), pushDataEntity,
                        sourceData, true);
            } else {
                SplashActivity.start(context);
            }
        }
    }

    /**
     * Treats the app as in the background unless its package name is among the active packages, so
     * a null or empty result also counts as background. Lollipop and later read running processes;
     * older versions read the top task.
     */
    private boolean isAppInBackground(android.app.ActivityManager activityManager) {
        String[] activePackages;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activePackages = getActivePackages(activityManager);
        } else {
            activePackages = getActivePackagesCompat(activityManager);
        }
        if (activePackages != null) {
            for (String activePackage : activePackages) {
                if (activePackage.equals(DeviceInfoManager.getInstance().getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the package of the single top task's top activity, or null if none is reported.
     */
    String[] getActivePackagesCompat(android.app.ActivityManager am) {
        final List<android.app.ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && taskInfo.get(0) != null) {
            final ComponentName componentName = taskInfo.get(0).topActivity;
            if (componentName != null) {
                return new String[]{componentName.getPackageName()};
            }
        }
        return null;
    }

    /**
     * Collects every package of processes at IMPORTANCE_FOREGROUND into a set, which drops
     * duplicates. Returns null when the process list is null or empty, and an empty array when no
     * process is in the foreground.
     */
    String[] getActivePackages(android.app.ActivityManager am) {
        final Set<String> activePackages = new HashSet<>();
        final List<android.app.ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null || processInfos.isEmpty()) {
            return null;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                activePackages.addAll(Arrays.asList(processInfo.pkgList));
            }
        }
        return activePackages.toArray(new String[activePackages.size()]);
    }
}
