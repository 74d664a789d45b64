/*
 * Holds a membership type, name and expiry date, each nullable, and every instance returns the
 * same key.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

/**
 *   vip实体
 */
data class VIPEntity(
    var vipType: Int?,         //会员类型
    var vipName: String?,
    var expireDate: String?
) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
