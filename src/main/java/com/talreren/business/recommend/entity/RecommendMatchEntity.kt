/*
 * Holds one recommendation match result: the matched user's nickname, id, photos and sex, a status
 * code, display texts, attraction copy and a relation id. matchSuccess and matchMiss test that
 * status code; any value other than 1 or 2 makes both false.
 */
package com.talreren.business.recommend.entity

import com.talreren.network.entity.BaseEntity

data class RecommendMatchEntity(
    val matchNickname:String?,
    val matchId:Long,
    val matchPhotoUrl:String?,
    val memberPhotoUrl:String?,
    val matchSex:Int,
    val matchStatus:Int,// 1:匹配成功，2:没匹配上
    val title:String?,
    val content:String?,
    val swipe10:Boolean,
    val attractCopywriters:ArrayList<String>?,//吸引匹配的文案
    val attractTitle:String?,//吸引匹配的标题
    val attractSuggestion:String?,//吸引匹配的推荐理由
    val relationId:Long
) : BaseEntity() {

    /**
     * 1:匹配成功
     */
    fun matchSuccess():Boolean{
        return matchStatus == 1
    }

    /**
     * 2:没匹配上
     */
    fun matchMiss():Boolean{
        return matchStatus == 2
    }

    override fun uniqueKey(): Array<String>? {
        // Every instance returns the same single key, whatever its field values.
        return arrayOf("0")
    }
}
