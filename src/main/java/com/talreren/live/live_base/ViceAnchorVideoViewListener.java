package com.talreren.live.live_base;

/**
 * Every callback here has an empty body, so subclasses override only the events they need.
 */
public class ViceAnchorVideoViewListener extends BaseVideoViewListener {
    /**
     * 发生错误时会调用
     *
     * @param errorType 错误类型参考 {@link com.talreren.live.live_base.VideoErrorCode}
     */
    public void onPlayError(int errorType) {

    }

    /**
     * 副主播连接成功
     */
    public void onViceAnchorConnectSuccess() {

    }

    /**
     * 观众离开主播房间加入连麦房间时回调
     */
    public void onAudienceJoinMatchRoom(String channel, int uid) {

    }

    /**
     * 观众离开连麦房重新返回主播房间时回调
     */
    public void onAudienceBackFromMatch(String channel, int uid) {

    }

    /**
     * 远端用户加入频道的回调
     *
     * @param uid     用户的 ID。
     */
    public void onUserJoined(int uid, int elapsed) {

    }
}
