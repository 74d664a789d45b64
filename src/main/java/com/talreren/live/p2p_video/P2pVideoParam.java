/*
 * Mutable holder for one video session's ids, channel name and key, video profile and the other
 * user's display data; nickname and avatarURL start as empty strings, while heightStr starts as
 * null.
 */
package com.talreren.live.p2p_video;

import com.talreren.live.live_base.AgoraVideoProfile;

public class P2pVideoParam {
    public long sessionId;
    public long userId;
    public long anchorId;
    public AgoraVideoProfile agoraProfile;
    public String channel;
    public String channelKey;
    public String nickname = "";
    public int gender;
    public String avatarURL = "";
    public String heightStr;
}
