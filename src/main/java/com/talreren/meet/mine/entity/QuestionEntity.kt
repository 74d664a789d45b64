/*
 * Holds a question, its response, audit status and time, and every field must be given at
 * construction.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

/*
 * 内心独白实体类
 * */
data class QuestionEntity(
    var questionId: Long,        //问题id
    var questionName: String?,    //问题名称
    var response: String?,       //回应内容
    var auditStatus: Int,            //审核状态
    var createTime: String?      //审核时间、更新时间
) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
