/*
 * Network entity for one member with relation, profile and status fields; uniqueKey returns the
 * constant "0", so every instance shares one key.
 */
package com.talreren.meet.message.ui.entity

import com.talreren.network.entity.BaseEntity

data class ExtendEntity(
    val memberId: Int,
    val relationId: Int,
    val nickname: String,
    val avatar: String,
    val vipStatus: Boolean,
    val extendToday: Boolean
) : BaseEntity() {
    override fun uniqueKey() = arrayOf("0")
}
