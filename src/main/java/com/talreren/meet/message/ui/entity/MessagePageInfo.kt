/*
 * Carries the message page's two 0/1 matching flags and the liked-photo strings as one entity.
 */
package com.talreren.meet.message.ui.entity

import com.talreren.network.entity.BaseEntity

import java.util.ArrayList

data class MessagePageInfo(
    val relationMatch: Int = 0,         //匹配相亲中 0-没有 1-有
    val wantedMatch: Int = 0,           //匹配缘分中 0-没有 1-有
    val likePhotos: ArrayList<String>   //被喜欢照片
) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        // Constant key, so every instance reports the same unique key.
        return arrayOf("0")
    }
}
