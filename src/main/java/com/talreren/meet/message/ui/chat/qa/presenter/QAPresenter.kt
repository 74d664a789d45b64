/*
 * Fetches questions through QAService.getQAQuestion using the ZANetwork call builder and reports
 * the outcome to the IQAView given to the constructor. A business success passes the response data
 * to getQuestionSuccess. A business error passes the server message to getQuestionFailed, or a
 * fixed network-error text when that message is null. Any other error passes the same fixed text.
 * The presenter keeps no state beyond the view reference.
 */
package com.talreren.meet.message.ui.chat.qa.presenter

import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.message.ui.chat.qa.entity.QAQuestion
import com.talreren.meet.message.ui.chat.qa.service.QAService
import com.talreren.meet.message.ui.chat.qa.view.IQAView
import com.talreren.network.ZANetwork

class QAPresenter constructor(private var mView: IQAView) : IQAPresenter {
    override fun getNewQuestion(list: List<Long?>) {
        ZANetwork.with()
                .api(ZANetwork.getService(QAService::class.java)
                        .getQAQuestion(list))
                .callback(object : ZANetworkCallback<ZAResponse<QAQuestion>>() {
                    override fun onBusinessSuccess(response: ZAResponse<QAQuestion>) {
                        mView.getQuestionSuccess(response.data as QAQuestion)
                    }

                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        mView.getQuestionFailed(errorMessage
                                ?: "网络异常，请稍后再试")
                    }

                    override fun onError(e: Throwable?) {
                        mView.getQuestionFailed("网络异常，请稍后再试")
                    }

                })
    }
}
