/*
 * Holds the videoJoin result: optional readiness text, a waiting time and a ready state.
 */
package com.talreren.meet.message.ui.video.entity

import com.talreren.network.entity.BaseEntity

data class VideoJoinEntity(
        val readyInfo: String?,
        val waitingTime: Long,
        val readyState: Int
) : BaseEntity() {
    override fun uniqueKey(): Array<String> = arrayOf("0")
}
