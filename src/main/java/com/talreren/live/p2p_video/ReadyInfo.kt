package com.talreren.live.p2p_video

/**
 * 是否准备好连麦
 */
data class ReadyInfo(

    val readyInfo: String?, // 拥挤人数 预计等待时长 连麦规则都在这里

    val readyState: Int,

    val waitingTime: Long // 等待时长
)
