/*
 * Carries the home recommendation ID list, the remaining recommendation time and the update time
 * string. Its key is a constant.
 */
package com.talreren.recommend.entity

import com.talreren.network.entity.BaseEntity

import java.util.ArrayList

/**
 * @desc 首页推荐ID实体
 */
data class RecommendIdEntity(
        // 剩余推荐时间
        val leftRecommendTime: Long,
        // 推荐ID列表
        val list: ArrayList<Long>,
        // 更新时间
        val updateTime: String
) : BaseEntity() {
    override fun uniqueKey(): Array<String?> {
        return arrayOf("" + "0")
    }
}
