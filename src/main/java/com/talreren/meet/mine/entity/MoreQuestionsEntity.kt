/*
 * Holds a question's id, image URL, name and nullable content, with the text fields defaulting to
 * empty.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

data class MoreQuestionsEntity(
        var questionId: Int,
        var questionImageUrl: String = "",
        var questionName: String = "",
        var questionContent: String? = ""
) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        // questionId plays no part in the key, so every instance gets "0".
        return arrayOf("0")
    }
}
