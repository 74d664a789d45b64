/*
 * Initializes the IM module at startup with a freshly built default ZAIMConfig.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.talreren.common.framework.im.ZAIM
import com.talreren.common.framework.im.config.ZAIMConfig

/**
 * 初始化IM
 */
class InitIM : Task() {
    override fun run() {
        ZAIM.init(ZAIMConfig())
    }
}
