package com.talreren.live.p2p_video

/**
 * 连麦关系
 */
data class P2pSceneExt(
        val hid: Long, // 主播ID
        val gid: Long// 嘉宾ID
)
