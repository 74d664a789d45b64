/*
 * Sends two video-chat requests through the shared network helper, bound to the view's lifecycle
 * provider, and reports only business-success results back to the view. inviteRespond turns the
 * accept flag into a response code and passes that same flag back to the view. videoJoin passes on
 * the join entity only when the response carries data. No failure callback is overridden here.
 */
package com.talreren.meet.message.ui.video.presenter

import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.message.ui.video.api.VideoChatService
import com.talreren.meet.message.ui.video.contract.IVideoStatusContract
import com.talreren.meet.message.ui.video.entity.VideoJoinEntity
import com.talreren.network.ZANetwork

class VideoStatusPresenter(iVideoStatusView: IVideoStatusContract.IView) : IVideoStatusContract.IPresenter {
    private var mView: IVideoStatusContract.IView = iVideoStatusView

    /**
     * The response body is ignored. On success the view gets back the isAccept value it was called
     * with.
     */
    override fun inviteRespond(objectId: Long, isAccept: Boolean) {
        ZANetwork.with(mView.lifecycleProvider)
            .api(
                // 1 = accept, 2 = decline
                ZANetwork.getService(VideoChatService::class.java).videoMeetingRespond(objectId, if (isAccept) 1 else 2)
            )
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>) {
                    mView.inviteRespondSuccess(isAccept)
                }
            })
    }

    override fun videoJoin(hostId: Long, guestId: Long) {
        ZANetwork.with(mView.lifecycleProvider)
            .api(
                ZANetwork.getService(VideoChatService::class.java).videoJoin(hostId, guestId)
            )
            .callback(object : ZANetworkCallback<ZAResponse<VideoJoinEntity>>() {
                override fun onBusinessSuccess(response: ZAResponse<VideoJoinEntity>) {
                    // A success response with null data makes no view call, so the view gets no
                    // signal in that case.
                    if (response.data != null) {
                        mView.videoJoinSuccess(response.data!!)
                    }
                }
            })
    }
}
