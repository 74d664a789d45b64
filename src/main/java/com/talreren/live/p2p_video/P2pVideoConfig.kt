/*
 * Holds the token and remaining chat time granted on joining.
 */
package com.talreren.live.p2p_video

data class P2pVideoConfig(
    val token: String?, // 进入连麦后，分配到的token
    val chatTime: Long // 剩余聊天时长
)
