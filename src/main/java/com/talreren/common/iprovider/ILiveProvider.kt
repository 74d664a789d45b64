package com.talreren.common.iprovider

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 功能：启动直播的 Provider
 */
interface ILiveProvider : IProvider {
    /**
     * 主播发起约会
     *
     * @param activity
     * @param anchorID 主播的ID
     * @param channel 频道
     * @param channelKey 频道秘钥
     * @param otherID 对方的ID
     * @param otherNickname 对方的昵称
     * @param otherAvatar 对方的头像
     * @param otherReadyState 对方的准备状态
     * @param otherReadyInfo 对方的准备状态信息
     */
    fun anchorJoinDating(
        activity: Activity?, liveAppID: String?, anchorID: Long, channel: String?, channelKey: String?,
        otherID: Long, otherNickname: String?, otherAvatar: String?, otherReadyState: Int,
        otherReadyInfo: String?, waitingTime: Long?
    )

    /**
     * 加入约会
     *
     * @param activity
     * @param channel 频道
     * @param channelKey 频道秘钥
     * @param otherID 对方的ID
     * @param otherNickname 对方的昵称
     * @param otherAvatar 对方的头像
     * @param otherReadyState 对方的准备状态
     * @param otherReadyInfo 对方的准备状态信息
     */
    fun viceJoinDating(
        activity: Activity?, liveAppID: String?, anchorID: Long, channel: String?, channelKey: String?,
        otherID: Long, otherNickname: String?, otherAvatar: String?, otherReadyState: Int,
        otherReadyInfo: String?, waitingTime: Long?
    )
}
