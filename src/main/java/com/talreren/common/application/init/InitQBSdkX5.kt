/*
 * Enables the X5 web kernel. It first applies three class-loader settings through initTbsSettings,
 * then initializes the X5 environment without a callback.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.tencent.smtt.sdk.QbSdk

import java.util.HashMap

/**
 * 开启x5
 */
class InitQBSdkX5 : Task() {
    override fun run() {
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        map["use_private_classloader"] = true
        QbSdk.initTbsSettings(map)
        QbSdk.initX5Environment(mContext, null)
    }
}
