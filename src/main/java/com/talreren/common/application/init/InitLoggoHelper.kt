/*
 * Initializes the Loggo logging helper at startup. It passes the BaseApplication instance instead
 * of the task's mContext.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.talreren.common.application.BaseApplication
import com.talreren.common.framework.datasystem.loggo.ZALoggoHelper

/**
 * Loggo 日志初始化
 */
class InitLoggoHelper : Task() {
    override fun run() {
        val context = BaseApplication.getInstance()
        ZALoggoHelper.init(context)
    }
}
