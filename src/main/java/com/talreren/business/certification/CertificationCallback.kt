/*
 * Receives certification results: subclasses must handle compareFromNet, while the post-face-scan
 * and login hooks default to doing nothing.
 */
package com.talreren.business.certification

import com.talreren.common.framework.network.ZAResponse

abstract class CertificationCallback {

    /**
     * 没有获取网络认证的记录，触发网络拉取
     */
    abstract fun compareFromNet(result: ZAResponse.Data?)

    /**
     * 以下为二次比对的回调（刷脸完成后）
     */
    open fun compareSuccess() {}

    open fun compareFailed() {}

    open fun motionFailed() {}

    open fun onLoginFailed() {}
}
