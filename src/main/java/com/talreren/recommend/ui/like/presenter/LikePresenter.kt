/*
 * Requests like/list through LikeService with the given cursor and reports the result to the view.
 * A success passes the entity together with a load type. Business errors and transport errors both
 * end in getLikeListFailed, so the view cannot tell them apart.
 */
package com.talreren.recommend.ui.like.presenter

import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.network.ZANetwork
import com.talreren.recommend.ui.like.entity.LikeEntity
import com.talreren.recommend.ui.like.service.LikeService
import com.talreren.recommend.ui.like.view.ILikeView

class LikePresenter(private var mView: ILikeView) : ILikePresenter {

    override fun getLikeList(cursor: Long?) {
        ZANetwork.with().api(ZANetwork.getService(LikeService::class.java).getLikeList(cursor))
                .callback(object : ZANetworkCallback<ZAResponse<LikeEntity>>() {


                    override fun onBusinessSuccess(response: ZAResponse<LikeEntity>) {
                        // A null or non-positive cursor counts as a refresh. For example, cursor
                        // null gives TYPE_REFRESH and cursor 1200 gives TYPE_LOAD_MORE.
                        mView.getLikeListSuccess(response.data, if ((cursor ?: 0L) > 0L) ILikeView.TYPE_LOAD_MORE else ILikeView.TYPE_REFRESH)
                    }

                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        mView.getLikeListFailed()
                    }


                    override fun onError(e: Throwable?) {
                        mView.getLikeListFailed()
                    }
                })

    }

}
