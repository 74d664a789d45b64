/*
 * Pairs a home-card label type with its description. Type 1 marks a new user and type 2 a
 * photo-verified user.
 */
package com.talreren.recommend.entity

import com.talreren.network.entity.BaseEntity

/**
 *@desc    首页富文本标签entity
 */
data class ProfileLabelEntity(
        // label枚举类型
        val type: Int,
        // label描述
        val desc: String?
) : BaseEntity() {
    companion object {
        // 新用户
        const val TYPE_NEW_USER = 1
        // 已照片认证
        const val TYPE_PHOTO_VERITY = 2
    }

    /**
     * Every instance returns the same key "0".
     */
    override fun uniqueKey(): Array<String?> {
        return arrayOf("0")
    }
}
