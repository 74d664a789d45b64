/*
 * A question with an id and text; its unique key uses 0 and "" in place of nulls.
 */
package com.talreren.meet.message.ui.chat.qa.entity

import com.talreren.network.entity.BaseEntity

class QuestionEntity : BaseEntity() {
    var questionId: Long? = 0L
    var question: String? = ""

    override fun uniqueKey(): Array<String> {
        return arrayOf("${questionId ?: 0L}", question ?: "")
    }
}
