/*
 * Runs the ToastUtils lifecycle registration against the application instance rather than any
 * single activity.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.talreren.base.util.ToastUtils
import com.talreren.common.application.BaseApplication

/**
 * 初始化ToastUtils，注册Activity生命周期监听
 */
class InitToastUtils : Task() {
    override fun run() {
        ToastUtils.registerToastLifecycle(BaseApplication.getInstance())
    }
}
