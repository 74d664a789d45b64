/*
 * Sends relation removal, relation restart and swipe requests for a profile dialog, each bound to
 * the view's lifecycle provider, and passes only business success back to the view. Removal and
 * restart toast the server's message before calling the view's success method, while a swipe calls
 * operaSuccess only when the response carries a body.
 */
package com.talreren.recommend.presenter

import com.talreren.base.util.ToastUtils
import com.talreren.business.profile.report.ReportService
import com.talreren.business.recommend.entity.RecommendMatchEntity
import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.network.ZANetwork
import com.talreren.recommend.api.RecommendService
import com.talreren.recommend.contract.IProfileDialogContract

class ProfileDialogPresenter(profileView: IProfileDialogContract.IView) : IProfileDialogContract.IPresenter {
    private var mProfileView: IProfileDialogContract.IView = profileView

    /**
     * type is forwarded unchanged to ReportService.removeRelation.
     */
    override fun removeRelation(relationId: Long, type: Int) {
        ZANetwork.with(mProfileView.lifecycleProvider)
                .api(ZANetwork.getService(ReportService::class.java)
                        .removeRelation(relationId, type))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>) {
                        ToastUtils.toast(mProfileView.context, response.data.msg)
                        mProfileView.removeRelationSuc()
                    }

                    // Overridden with an empty body and no super call, so the base callback's
                    // onEnd does not run for this request.
                    override fun onEnd() {}
                })
    }

    override fun restartRelation(relationId: Long) {
        ZANetwork.with(mProfileView.lifecycleProvider)
                .api(ZANetwork.getService(RecommendService::class.java)
                        .restartRelation(relationId
                        ))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>) {
                        ToastUtils.toast(mProfileView.context, response.data.msg)
                        mProfileView.restartRelationSuc()
                    }

                    override fun onEnd() {}
                })
    }

    /**
     * The second argument is always 0 and isLike is sent as 1 or 0; business and transport errors
     * are left to the base callback.
     */
    override fun operaCardView(objectId: Long, isLike: Boolean, superLike: Boolean) {
        ZANetwork.with(mProfileView.lifecycleProvider)
                .api(ZANetwork.getService(RecommendService::class.java)
                        .swipeRecommend(objectId, 0, if (isLike) 1 else 0, superLike))
                .callback(object : ZANetworkCallback<ZAResponse<RecommendMatchEntity>>() {
                    override fun onBusinessSuccess(response: ZAResponse<RecommendMatchEntity>) {
                        if (response.data != null) {
                            mProfileView.operaSuccess(objectId, isLike, response.data)
                        }
                    }
                })
    }

    companion object {
        /**
         * A removal type value of 1 that callers can pass as type to removeRelation.
         */
        var REMOVE_RELATION_TYPE_TIME_OUT = 1
    }
}
