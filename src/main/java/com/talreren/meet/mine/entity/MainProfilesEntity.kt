/*
 * Holds profile summary data as a BaseEntity: member id, nickname, URLs, photo audit, auth and VIP
 * flags as nullable Ints, a like count with its string form and a list of VIPEntity.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

data class MainProfilesEntity(
        var memberId: Long?,
        var nickname: String?,
        var feedbackUrl: String?,
        var defaultPhoto: String?,
        var photoAuditStatus: Int?,
        var isAuth: Int?,
        var isVip: Int?,
        var likeNum: Int?,
        var likeNumString: String?,
        var vipTypeList: List<VIPEntity>?
) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        // A null memberId becomes the string "null" through toString, so every instance without an
        // id gets that same key.
        return arrayOf(memberId.toString())
    }
}
