/*
 * Configures and starts Bugly crash reporting with the app's channel, version and package name, as
 * a main-thread task that is not limited to the main process.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.tencent.bugly.crashreport.CrashReport
import com.talreren.common.application.BaseApplication
import com.talreren.common.framework.device.DeviceInfoManager
import com.talreren.common.utils.AppUtils
import com.talreren.common.utils.ChannelUtils

/**
 * 设置bugly
 */
class InitBugly : Task() {
    override fun run() {
        val processName = AppUtils.getCurrentProcessName(mContext)
        val strategy = CrashReport.UserStrategy(mContext)
        strategy.appChannel = ChannelUtils.getChannel(mContext)
        strategy.appVersion = DeviceInfoManager.getInstance().versionName
        strategy.appPackageName = mContext.packageName
        // Only the process named after the package uploads, or any process whose name can't be
        // read. For example, a process named "pkg:push" gets false.
        strategy.isUploadProcess = processName == null || processName == mContext.packageName
        CrashReport.initCrashReport(
                BaseApplication.getInstance(),
                "YOUR_BUGLY_APP_ID",
                false,
                strategy
        )
    }

    /**
     * Because this task also runs outside the main process, the upload flag above is needed.
     */
    override fun onlyInMainProcess() = false

    override fun runOnMainThread() = true
}
