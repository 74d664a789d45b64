/*
 * Drives the video dating flow for its view. Each of the four methods sends one request through
 * LiveP2pVideoService, binds it to the view's lifecycleProvider, and on business success calls the
 * matching view callback: getReady calls onGetReady, leave calls onLeave, start calls
 * onVideoStart, and end calls onVideoEnd. Response data is never read; only success matters. The
 * presenter keeps no state beyond the view and the service, so the order of calls is up to the
 * caller.
 */
package com.talreren.live.p2p_video

import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.network.ZANetwork

/**
 * Description : 视频连麦
 */

class LiveP2pVideoPresenter(private val mView: LiveP2pVideoView) {

    /**
     * The service is created once per presenter and reused for every request.
     */
    private val mService: LiveP2pVideoService = ZANetwork.getService(LiveP2pVideoService::class.java)

    fun getReady(hostId: Long) {
        ZANetwork.with(mView.lifecycleProvider)
                .api(mService.getReady(hostId))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>) {
                        mView.onGetReady()
                    }
                })
    }

    fun leave(hostId: Long, guestId: Long) {
        ZANetwork.with(mView.lifecycleProvider)
                .api(mService.leave(hostId, guestId))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>) {
                        mView.onLeave()
                    }
                })
    }

    /**
     * start posts only the guest ID, while leave and end post both IDs.
     */
    fun start(guestId: Long) {
        ZANetwork.with(mView.lifecycleProvider)
                .api(mService.start(guestId))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>) {
                        mView.onVideoStart()
                    }
                })
    }

    fun end(hostId: Long, guestId: Long) {
        ZANetwork.with(mView.lifecycleProvider)
                .api(mService.end(hostId, guestId))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>) {
                        mView.onVideoEnd()
                    }

                    // With this empty override, a business error on end reaches no view callback.
                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {}
                })
    }
}
