/*
 * Integer view-type constants for question list items: content and add.
 */
package com.talreren.meet.mine.adapter

class QuestionItemType {

    companion object {

        /**
         * 内容
         */
        const val QUESTION_CONTENT_TYPE = 0

        const val QUESTION_ADD_TYPE = 1
    }
}
