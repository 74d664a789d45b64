/*
 * Holds one page of the like list response and builds its unique key from cursor, vip, amount and
 * list size, reading null as 0 or false.
 */
package com.talreren.recommend.ui.like.entity

import com.talreren.network.entity.BaseEntity

import java.util.ArrayList

class LikeEntity : BaseEntity() {
    var amount: Int? = 0 //未读取个数
    var list: ArrayList<LikeUserEntity>? = null // 用户列表
    var vip: Boolean? = false // 是否为付费用户
    var cursor: Long? = 0


    /**
     * Two pages with equal cursor, flag, count and size produce the same key even if their users
     * differ.
     */
    override fun uniqueKey(): Array<String> {
        return arrayOf(
                (cursor ?: 0).toString(),
                (vip ?: false).toString(),
                (amount ?: 0).toString(),
                (list?.count() ?: 0).toString()
        )
    }
}
