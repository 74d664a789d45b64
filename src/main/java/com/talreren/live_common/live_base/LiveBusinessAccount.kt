/*
 * Holds the IM account and Agora app ID in one lazily created, process-wide instance shared
 * through getInstance.
 */
package com.talreren.live_common.live_base

import kotlin.jvm.JvmStatic

class LiveBusinessAccount {

    var myIMAccount: String? = null

    var agoraAppId: String? = null

    // 静态内部持有者，首次访问时才创建单例
    private object Holder {
        val instance = LiveBusinessAccount()
    }

    companion object {

        @JvmStatic
        fun getInstance() = Holder.instance

    }

}
