/*
 * Holds a nullable list of questions and a reset flag, and returns an empty unique key.
 */
package com.talreren.meet.message.ui.chat.qa.entity

import com.talreren.network.entity.BaseEntity

class QAQuestion : BaseEntity() {
    var questions: MutableList<QuestionEntity>? = null
    var reset: Boolean? = false
    override fun uniqueKey(): Array<String> {
        return arrayOf()
    }

}
