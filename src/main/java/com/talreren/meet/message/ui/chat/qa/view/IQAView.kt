/*
 * Callbacks through which the presenter delivers fetched questions or an error message.
 */
package com.talreren.meet.message.ui.chat.qa.view

import com.talreren.meet.message.ui.chat.qa.entity.QAQuestion

interface IQAView {
    fun getQuestionSuccess(question: QAQuestion?)
    fun getQuestionFailed(errorMessage: String)
}
