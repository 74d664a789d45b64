/*
 * Carries a question title and content, both defaulting to empty strings; key is always "0".
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

data class QuestionAddEntity(var questionTitle: String="", var questionContent: String=""):BaseEntity(){
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
