/*
 * Initializes Umeng analytics as a phone device, using the channel read through ChannelUtils.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.umeng.commonsdk.UMConfigure
import com.talreren.common.application.BaseApplication
import com.talreren.common.utils.ChannelUtils

/**
 * 设置友盟
 */
class InitUMeng : Task() {
    override fun run() {
        // Umeng logging follows the application's debug flag and is set before init.
        UMConfigure.setLogEnabled(BaseApplication.getInstance().isDebug)
        UMConfigure.init(
            mContext, "YOUR_UMENG_APP_KEY",
            ChannelUtils.getChannel(mContext), UMConfigure.DEVICE_TYPE_PHONE, null
        )
    }
}
