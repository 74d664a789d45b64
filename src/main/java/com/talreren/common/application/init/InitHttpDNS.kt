/*
 * Starts Beacon reporting and then Tencent Cloud HttpDNS resolution, as a startup task that is
 * flagged to be waited for.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.tencent.beacon.event.UserAction
import com.tencent.msdk.dns.MSDKDnsResolver

/**
* 腾讯云解析功能
*/
class InitHttpDNS : Task() {
    override fun run() {
        // 先initBeacon再初始化dns
        try {
            UserAction.setAppkey("YOUR_HTTPDNS_APP_ID")
            UserAction.initUserAction(mContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MSDKDnsResolver.getInstance()
            .init(
                mContext, "YOUR_HTTPDNS_APP_ID", "YOUR_DNS_ID",
                "YOUR_DNS_KEY", false, 1000
            )
        // OpenId赋null情况处理
        MSDKDnsResolver.getInstance().WGSetDnsOpenId("NULL")
    }

    override fun needWait(): Boolean {
        return true
    }
}
