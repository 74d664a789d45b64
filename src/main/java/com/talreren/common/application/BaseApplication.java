package com.talreren.common.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cheng.lib.launchertasklib.TaskDispatcher;
import com.talreren.android.application.tasks.InitHuaweiVerify;
import com.talreren.base.ActivityManager;
import com.talreren.business.account.AccountManager;
import com.talreren.business.account.AccountTool;
import com.talreren.common.constants.CommonBroadcastAction;
import com.talreren.common.application.init.InitArouter;
import com.talreren.common.application.init.InitDatabaseManager;
import com.talreren.common.application.init.InitFilePath;
import com.talreren.common.application.init.InitIM;
import com.talreren.common.application.init.InitImageLoader;
import com.talreren.common.application.init.InitLoggoHelper;
import com.talreren.common.application.init.InitNetwork;
import com.talreren.common.application.init.InitZAAndroidKit;

/**
 * The application. It keeps the process-wide context, tracks whether any activity is started
 * (foreground) and runs the start-up tasks that need no user consent. Tasks that do (statistics,
 * push, crash reports ...) are started by SplashActivity / GuideActivity once the privacy dialog
 * was agreed to.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    /**
     * The application context; null until the application is attached. Read it through
     * {@link #getContext()} from Java.
     */
    public static Context context;

    /**
     * Activities between onStart and onStop.
     */
    private volatile int mStartedActivityCount = 0;

    private Boolean mDebug;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before onCreate so content providers, created in between, see them.
        sInstance = this;
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        context = this;
        ActivityManager.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        initTasks();
        registerSessionInvalidReceiver();
    }

    /**
     * The network layer broadcasts login_invalid and other_device_login when the server ends the session; the
     * session is then cleared and the guide screen shows the server's message.
     */
    private void registerSessionInvalidReceiver() {
        IntentFilter filter = new IntentFilter(CommonBroadcastAction.LOGIN_INVALID);
        filter.addAction(CommonBroadcastAction.OTHER_DEVICE_LOGIN);
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Activity current = ActivityManager.getInstance().getCurrentActivity();
                if (current != null && AccountManager.getInstance().isLogin()) {
                    AccountTool.loginStateError(current, intent.getStringExtra("message"));
                }
            }
        }, filter);
    }

    /**
     * Runs the consent-free start-up tasks. Main-thread tasks (ARouter) run right away; the
     * background ones marked needWait (file paths, network, image loader, kit) are awaited, so
     * the first activity finds them ready.
     */
    protected void initTasks() {
        TaskDispatcher.init(this);
        TaskDispatcher dispatcher = TaskDispatcher.createInstance();
        dispatcher.addTask(new InitArouter())
                .addTask(new InitFilePath())
                .addTask(new InitNetwork())
                .addTask(new InitDatabaseManager())
                .addTask(new InitImageLoader())
                .addTask(new InitLoggoHelper())
                .addTask(new InitIM())
                .addTask(new InitZAAndroidKit())
                .addTask(new InitHuaweiVerify());
        dispatcher.start();
        dispatcher.await();
    }

    /**
     * Debug build: the application is debuggable.
     */
    public boolean isDebug() {
        if (mDebug == null) {
            ApplicationInfo info = getApplicationInfo();
            mDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return mDebug;
    }

    /**
     * True while no activity of the app is started, i.e. the app is not visible (also before the
     * first activity starts).
     */
    public boolean isAppInBackground() {
        return mStartedActivityCount <= 0;
    }

    private class ForegroundTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mStartedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mStartedActivityCount > 0) {
                mStartedActivityCount--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
