/*
 * Describes one video dating between a host and a guest, as held optionally inside
 * VideoChatInfoEntity, and derives the acceptance and in-call state.
 */
package com.talreren.meet.message.ui.video.entity

import android.text.TextUtils
import com.talreren.network.entity.BaseEntity

/**
 * channelName and token may be null; isMeeting reports false for a null or empty token.
 */
data class DatingInfo(
        val afterDatingTime: Boolean,
        val showInfo: String,
        val showTime: String,
        val appId: String,
        val guestRespState: Int,
        val hostId: Long,//房主id
        val guestId: Long,
        val channelName: String?,
        val token: String?) : BaseEntity() {

    /**
     * 是否同意了邀请
     */
    fun hasAgree(): Boolean = guestRespState == 1

    /**
     * 是否已经在视频中
     */
    fun isMeeting() = !TextUtils.isEmpty(token)

    /**
     * Every instance returns the same key, as the other entities here do.
     */
    override fun uniqueKey() = arrayOf("0")
}
