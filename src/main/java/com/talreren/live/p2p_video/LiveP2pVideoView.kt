/*
 * Callbacks the presenter calls, one for each successful request.
 */
package com.talreren.live.p2p_video

import com.talreren.base.frame.view.BaseView

/**
 * Description : 视频连麦
 */
interface LiveP2pVideoView : BaseView {
    fun onGetReady()
    fun onLeave()
    fun onVideoStart()
    fun onVideoEnd()
}
