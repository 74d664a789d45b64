/*
 * Configures the network request framework with the task context and a ZANetworkConfig built from
 * that same context, as a task that is flagged to be waited for.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.talreren.common.framework.network.ZANetworkConfig
import com.talreren.network.ZANetwork

/**
 * 初始化网络请求框架
 */
class InitNetwork : Task() {
    override fun run() {
        ZANetwork.config(mContext, ZANetworkConfig(mContext))
    }

    override fun needWait(): Boolean {
        return true
    }
}
