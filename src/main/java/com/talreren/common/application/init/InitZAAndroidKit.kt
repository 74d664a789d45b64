/*
 * Installs the ZAAndroidKit toolkit into the application with a ZAKitConfig built from the same
 * application instance, as a startup task that is flagged to be waited for.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.talreren.common.application.BaseApplication
import com.talreren.common.kit.ZAKitConfig
import com.talreren.lib.kit.ZAAndroidKit

/**
 * 初始化KIT
 */
class InitZAAndroidKit : Task() {
    override fun run() {
        ZAAndroidKit.install(
            BaseApplication.getInstance(),
            ZAKitConfig(BaseApplication.getInstance())
        )
    }

    override fun needWait(): Boolean {
        return true
    }
}
