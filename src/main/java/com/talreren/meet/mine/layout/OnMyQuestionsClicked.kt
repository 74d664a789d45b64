/*
 * Callback contract used by the question adapter and MyQuestionsLayout for item taps, add taps,
 * and update or delete requests, each with the item's list position.
 */
package com.talreren.meet.mine.layout

import com.talreren.meet.mine.entity.QuestionContentEntity

interface OnMyQuestionsClicked {
    fun onUpdateQuestion(position: Int, questionContentEntity: QuestionContentEntity)
    fun onDeleteQuestion(position: Int, questionContentEntity: QuestionContentEntity)
    fun onAddQuestion(position: Int)
    fun onItemQuestion(position: Int, questionContentEntity: QuestionContentEntity)
}
