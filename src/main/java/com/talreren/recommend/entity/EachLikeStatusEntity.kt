/*
 * Holds the home mutual-like status: badge count, photo, added text and the right to open the
 * page.
 */
package com.talreren.recommend.entity

import com.talreren.network.entity.BaseEntity

/**
 *@desc    首页互相喜欢状态
 */
data class EachLikeStatusEntity(
    // 右上角小红点个数
    val redPointCount: Int,
    // 右上角头像
    val matchPhotoUrl: String?,
    // 右上角添加文案
    val addContent: String?,
    // 是否有权限进入互相喜欢页面查看
    val rightToSee: Boolean
) : BaseEntity() {
    /**
     * Every instance returns the same key "0".
     */
    override fun uniqueKey(): Array<String?> {
        return arrayOf("0")
    }
}
