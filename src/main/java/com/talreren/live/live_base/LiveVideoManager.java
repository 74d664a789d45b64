/*
 * Process-wide holder, reached through a lazily created singleton, for the Agora app id and three
 * video profile configurations: anchor, link-mic and four-mic. The room status codes are static
 * int constants, and ROOM_STATUS is a mutable static field that does not belong to the instance.
 * Setters store references as given. Getters return null until set, except the app id, which
 * starts as an empty string.
 */
package com.talreren.live.live_base;

/**
 * <p>视频基类管理器</p>
 */
public class LiveVideoManager {

    private static LiveVideoManager mInstance;
    private String agoraAppId = "";

    public static final int ROOM_STATUS_NORMAL = 0;//正常状态

    public static final int ROOM_STATUS_HOST_MATCHING = 1;//主播匹配中

    public static final int ROOM_STATUS_GUEST_MATCHING = 2;//嘉宾匹配中

    public static final int ROOM_STATUS_HOST_MATCH_SUCCESS = 3;//主播匹配成功

    public static final int ROOM_STATUS_GUEST_MATCH_SUCCESS = 4;//嘉宾匹配成功

    public static final int ROOM_STATUS_GUEST_MATCH_QUIT = 5;//嘉宾退出匹配

    /**
     * The audience-side codes reuse the values 1 to 3 from the host and guest codes, so a status
     * value can only be read once it is known which set it belongs to.
     */
    public static final int ROOM_STATUS_AUDIENCE_GUEST_MATCH_READY = 1;//观众端嘉宾匹配中

    public static final int ROOM_STATUS_AUDIENCE_GUEST_MATCH_SUCCESS = 2;//观众端嘉宾匹配成功

    public static final int ROOM_STATUS_AUDIENCE_GUEST_MATCH_QUIT = 3;//观众端嘉宾退出匹配

    /**
     * Starts at the ROOM_STATUS_NORMAL value 0 and is shared by all callers.
     */
    public static int ROOM_STATUS = 0;

    private AgoraVideoProfile anchorConfig;

    private AgoraVideoProfile linkMicConfig;

    private AgoraVideoProfile fourMicConfig;

    public AgoraVideoProfile getAnchorConfig() {
        return anchorConfig;
    }

    public AgoraVideoProfile getLinkMicConfig() {
        return linkMicConfig;
    }

    public AgoraVideoProfile getFourMicConfig() { return fourMicConfig; }

    public void setAnchorConfig(AgoraVideoProfile anchorConfig) {
        this.anchorConfig = anchorConfig;
    }

    public void setLinkMicConfig(AgoraVideoProfile linkMicConfig) {
        this.linkMicConfig = linkMicConfig;
    }

    public void setFourMicConfig(AgoraVideoProfile fourMicConfig) {
        this.fourMicConfig = fourMicConfig;
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static LiveVideoManager getInstance() {
        if (mInstance == null) {
            mInstance = new LiveVideoManager();
        }
        return mInstance;
    }

    private LiveVideoManager() {};

    public String getAgoraAppId() {
        return agoraAppId;
    }

    public void setAgoraAppId(String agoraAppId) {
        this.agoraAppId = agoraAppId;
    }
}
