/*
 * Wraps a list of question entities; every instance reports key "0".
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

data class MoreQuestionsList(var list: List<MoreQuestionsEntity>) :BaseEntity(){
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
