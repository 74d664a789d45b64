package com.talreren.common.framework.im.entity.heartbeat;

/**
 * 心跳场景接口
 */

public interface HeartBeatScene {
    /**
     * 场景：p2p视频聊天
     */
    int SCENE_P2P_VIDEO = 1;
}
