/*
 * Holds one profile question with its answer and ID. The name and answer are non-null.
 */
package com.talreren.recommend.entity

import com.talreren.network.entity.BaseEntity

data class ProfilePointEntity(
        // 问题名字
        val questionName: String,
        // 回答
        val response: String,
        // 问题ID
        val questionId: Int
) : BaseEntity() {
    override fun uniqueKey(): Array<String?> {
        return arrayOf("0")
    }
}
