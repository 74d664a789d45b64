/*
 * Holds one liked user's profile fields, all nullable, and gives the member id as the entity's
 * unique key.
 */
package com.talreren.recommend.ui.like.entity

import com.talreren.network.entity.BaseEntity

import java.util.ArrayList

class LikeUserEntity : BaseEntity() {
    var memberId: Long? = null // 用户id
    var nickname: String? = null
    var age: Int? = null
    var photo: String? = null // 头像地址
    var distance: String? = null // 距离文案
    var city: String? = null
    var flagList: ArrayList<String>? = null // 用户标签文案

    override fun uniqueKey(): Array<String> {
        // A null memberId yields "0", so all entries without an id share the same key.
        return arrayOf((memberId ?: 0).toString())
    }
}
