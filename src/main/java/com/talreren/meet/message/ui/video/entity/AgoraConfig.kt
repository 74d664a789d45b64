/*
 * Carries a token, channel name and app id; uniqueKey always returns the same single key.
 */
package com.talreren.meet.message.ui.video.entity

import com.talreren.network.entity.BaseEntity

data class AgoraConfig(val token: String, val channelName: String, val appId: String) : BaseEntity() {

    override fun uniqueKey() = arrayOf("0")
}
