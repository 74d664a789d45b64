package com.talreren.live.p2p_video

/**
 * 连麦结束信息
 */
data class EndInfo(
    val toast: String? // 结束后，主播和嘉宾都需要的提示文字
)
