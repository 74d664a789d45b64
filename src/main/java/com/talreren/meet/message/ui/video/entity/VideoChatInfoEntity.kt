/*
 * Wraps the relation status and optional dating info that getVideoMeetingInfo returns.
 */
package com.talreren.meet.message.ui.video.entity

import com.talreren.network.entity.BaseEntity

data class VideoChatInfoEntity(val relationStatus: Int? = 0, val datingInfo: DatingInfo?) : BaseEntity() {

    /**
     * A null status gives false; only exactly 3 gives true.
     */
    fun isRelation3(): Boolean = relationStatus == 3

    override fun uniqueKey() = arrayOf("0")
}
