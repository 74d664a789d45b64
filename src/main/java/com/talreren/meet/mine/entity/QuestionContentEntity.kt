/*
 * Holds a question with its response, audit status and time, defaulting response and createTime to
 * empty text.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

data class QuestionContentEntity(
    var questionId: Int,
    var questionName: String, // 问题名称
    var response: String? = "",  //回应内容
    var auditStatus: Int = 0, //审核状态
    var createTime: String? = ""  //审核时间、更新时间
) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
