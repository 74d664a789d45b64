/*
 * Presenter contract for fetching new questions by a list of nullable ids.
 */
package com.talreren.meet.message.ui.chat.qa.presenter

interface IQAPresenter {
    fun getNewQuestion(list: List<Long?>)
}
