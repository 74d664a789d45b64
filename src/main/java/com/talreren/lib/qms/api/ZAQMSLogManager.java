/*
 * Process-wide singleton whose first getInstance creates the page-log helper and the crash helper,
 * which installs itself as the default uncaught-exception handler. init then stores the
 * application context that the crash code reads and registers activity lifecycle tracking.
 */
package com.talreren.lib.qms.api;

import android.app.Application;
import android.content.Context;

import com.talreren.lib.qms.crash_log.CrashHelper;
import com.talreren.lib.qms.page_log.PageLogHelper;

/**
 * describe:页面埋点、崩溃日志工具类
 */

public class ZAQMSLogManager {
    private static volatile ZAQMSLogManager mZALogManager;
    private PageLogHelper mPageLogHelper;
    private CrashHelper mCrashHelper;

    private Context mContext;

    private ZAQMSLogManager() {
        mPageLogHelper = new PageLogHelper();
        mCrashHelper = new CrashHelper();
    }

    public static ZAQMSLogManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance.
        if (mZALogManager == null) {
            synchronized (ZAQMSLogManager.class) {
                if (mZALogManager == null)
                    mZALogManager = new ZAQMSLogManager();
            }
        }
        return mZALogManager;
    }

    public void init(Application application) {
        // A null application is ignored, so getAppContext keeps returning null.
        if (application == null) return;
        mContext = application.getApplicationContext();
        mPageLogHelper.registerActivityLifecycle(application);
    }

    public Context getAppContext() {
        return mContext;
    }

}
