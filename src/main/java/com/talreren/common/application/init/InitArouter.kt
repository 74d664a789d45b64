/*
 * Sets up the ARouter routing framework as a startup task that runs on the main thread and uses
 * the application instance.
 */
package com.talreren.common.application.init

import com.alibaba.android.arouter.launcher.ARouter
import com.cheng.lib.launchertasklib.task.Task
import com.talreren.common.application.BaseApplication

/**
 * 初始化路由框架
 */
class InitArouter : Task() {
    override fun run() {
        // In debug builds, logging and debug mode are turned on before init so they apply from the
        // start.
        if (BaseApplication.getInstance().isDebug) {
            ARouter.openLog()     // 打印日志
            ARouter.openDebug()   // 开启调试模式
        }
        ARouter.init(BaseApplication.getInstance())
    }

    override fun runOnMainThread(): Boolean {
        return true
    }
}
