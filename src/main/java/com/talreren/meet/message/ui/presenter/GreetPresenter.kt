/*
 * Sends a greeting to one target member through ZANetwork, tied to the view's lifecycle provider.
 * On business success it may first mark the target in QAGameCache, depending on the mail type, and
 * then tells the view through greetSuc. The only state held is the view, which is fixed at
 * construction.
 */
package com.talreren.meet.message.ui.presenter

import com.talreren.business.profile.greet.ExtendView
import com.talreren.business.profile.greet.GreetService
import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.message.ui.chat.qa.cache.QAGameCache
import com.talreren.network.ZANetwork

class GreetPresenter(greetView: ExtendView) {
    private val mExtendView: ExtendView
    /**
     * 打招呼
     */
    fun greet(objectId: Long, content: String, mailType: Int, reportSource: Int) {
        ZANetwork.with(mExtendView.lifecycleProvider)
            .api(
                ZANetwork.getService(GreetService::class.java)
                    .greet(objectId, content, mailType, reportSource)
            )
            .callback(object :
                ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                // greetSuc is reached only from this success override, and only after any
                // auto-jump flag has been set.
                override fun onBusinessSuccess(data: ZAResponse<ZAResponse.Data>) {
                    // 问答类型的招呼需要自动跳转
                    if (mailType == 6) {
                        QAGameCache.getCache().setAutoJump(objectId)
                    }
                    mExtendView.greetSuc()
                }
            })
    }

    init {
        mExtendView = greetView
    }
}
