/*
 * Loads the device UA information at startup. Null is passed in, and the result is not used.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.talreren.common.framework.device.DeviceInfoManager

/**
 * 初始化获取UA信息
 */
class InitDeviceInfoManager : Task() {
    override fun run() {
        DeviceInfoManager.getInstance().getUAInfo(null)
    }
}
