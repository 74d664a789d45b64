/*
 * Holds the detail of one relation with another member: profile fields, relation state counters
 * and remaining, end and total times, with one constant unique key.
 */
package com.talreren.business.profile.entity

import com.talreren.network.entity.BaseEntity

data class RelationDetailEntity(
    val memberId: Int,
    val relationId: Int,
    val sex: Int,
    val age: Int,
    val extend: Int,
    val restart: Int,
    val status: Int,
    val nickname: String,
    val avatar: String,
    val remainTime: Long,
    var endTime: Long,
    val totalTime: Long,
    val extendUser: Boolean,
    val vipStatus: Boolean
) : BaseEntity() {
    override fun uniqueKey() = arrayOf("0")
}
