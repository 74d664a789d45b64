/*
 * Serializable holder for live room settings and video encoding settings, built only through
 * createParams, which fills both parts with fresh instances. The nested classes are inner classes
 * with private constructors, so LiveParams code creates them and each one keeps a reference to its
 * enclosing LiveParams. toString gives a line-per-field summary of the sizing and profile values.
 */
package com.talreren.live.live_base;

import java.io.Serializable;

public class LiveParams implements Serializable {

    public RoomParams roomParams;//直播间参数
    public VideoParams videoParams;//视频参数

    public static LiveParams createParams() {
        return new LiveParams();
    }

    private LiveParams() {
        this.roomParams = new RoomParams();
        this.videoParams = new VideoParams();
    }

    @Override
    public String toString() {
        // The public fields can be reassigned to null, so a null part is skipped instead of read;
        // each entry is label:value followed by a newline, for example fps:15 for a VideoParams
        // with fps 15.
        StringBuffer stringBuffer = new StringBuffer("");
        if (roomParams != null) {
            stringBuffer.append("cdnVideoFps:").append(roomParams.cdnVideoFps).append("\n");
            stringBuffer.append("cdnVideoBitrate:").append(roomParams.cdnVideoBitrate).append("\n");
            stringBuffer.append("cdnVideoWidth:").append(roomParams.cdnVideoWidth).append("\n");
            stringBuffer.append("cdnVideoHeight:").append(roomParams.cdnVideoHeight).append("\n");
            stringBuffer.append("agoraVideoProfile:").append(roomParams.agoraVideoProfile).append("\n");
            stringBuffer.append("agoraAudienceVideoProfile:").append(roomParams.agoraAudienceVideoProfile).append("\n");
        }
        if (videoParams != null) {
            stringBuffer.append("fps:").append(videoParams.fps).append("\n");
            stringBuffer.append("bitrate:").append(videoParams.bitrate).append("\n");
            stringBuffer.append("width:").append(videoParams.width).append("\n");
            stringBuffer.append("height:").append(videoParams.height).append("\n");
        }
        return stringBuffer.toString();
    }

    /**
     * Plain public fields with no checks; all four are 0 until a caller assigns them.
     */
    public class VideoParams implements Serializable {
        public int fps;//帧率
        public int bitrate;//码率
        public int width;//分辨率-宽
        public int height;//分辨率-高

        private VideoParams() {}
    }

    /**
     * 直播参数
     */
    public class RoomParams implements Serializable {

        public int role;//当前用户角色
        public String room;//直播间ID
        public long anchorId;//主播的id
        public int cdnVideoFps;//旁路流帧
        public int cdnVideoBitrate;//旁路流码率
        public int cdnVideoWidth;//旁路流分辨率-宽
        public int cdnVideoHeight;//旁路流分辨率-高
        public int agoraVideoProfile;//声网平台视频配置
        public int agoraAudienceVideoProfile;//声网平台audience视频配置
        public String agoraAppId;//声网平台appId
        public String channelKey;//声网平台频道key
        public String agoraRTMPUrl;//声网平台RTMP url
        public long memberId;//成员id
        public float aspectRatio;//长宽比
        public String broadCasterToken;//token
        /**
         * Both flags start as true in every new RoomParams, while all other numeric fields start
         * at 0 and the strings start as null.
         */
        public boolean enableWebSdkInteroperability = true;//是否开启web兼容性
        public boolean enableCustomVideoProfile = true;//是否开启自定义分辨率

        private RoomParams() {}
    }
}
