/*
 * Integer error codes, documented as the errorType passed to onPlayError, grouped by value range:
 * 1 to 10 for general publish, connect and device failures, 25 and 110 for channel join and key
 * errors, 100001 and 100002 for locally defined join failures, and 1008 to 1015 for audio playout
 * errors.
 */
package com.talreren.live.live_base;

public class VideoErrorCode {

    /**
     * 未定义的错误
     */
    public static final int DEFAULT_ERROR = 1;

    /**
     * 路径地址错误
     */
    public static final int PUBLISH_ADDRESS_ERROR = 2;
    /**
     * 连接失败
     */
    public static final int CONNECT_FAIL = 3;

    /**
     * 推流失败
     */
    public static final int PUBLISH_FAIL = 4;

    /**
     * 连麦成功后 连麦方（主播/副主播）打开摄像头错误
     */
    public static final int VICE_ANCHOR_CAMERA_OPEN_FAIL = 5;

    /**
     * 连麦成功后 连麦方（主播/副主播）麦录音错误
     */
    public static final int VICE_ANCHOR_AUDIO_RECORD_ERROR = 6;

    /**
     * 纯主播摄像头开启失败
     */
    public static final int ANCHOR_CAMERA_OPEN_FAIL = 7;

    /**
     * 纯主播麦录音错误
     */
    public static final int ANCHOR_AUDIO_RECORD_FAIL = 8;

    /**
     * 开始连麦的时候失败
     */
    public static final int START_CONFERENCE_ERROR = 9;

    /**
     * 需要结束所有的操作（推流等）的错误
     */
    public static final int ERROR_SHOULD_FINISH = 10;

    /**
     * 频道加入被拒绝
     */
    public static final int JOIN_CHANNEL_REJECTED = 25;

    /**
     * Reported when the channel key is invalid, which is separate from the join rejection code 25.
     */
    public static final int ERR_INVALID_CHANNEL_KEY = 110;

    /*
    *本地错误码
     */
    public static final int ERR_ZARTC_JOIN_FAIL = 100001;
    /**
     * Join failure caused by having no network, kept apart from the general join failure 100001.
     */
    public static final int ERR_ZARTC_JOIN_FAIL_BY_NOT_NETWORK = 100002;
    /**
     * 初始化失败
     */
    public static final int ERR_ADM_INIT_PLAYOUT = 1008;
    /**
     * 开始播放失败
     */
    public static final int ERR_ADM_START_PLAYOUT = 1009;
    /**
     * 停止播放失败
     */
    public static final int ERR_ADM_STOP_PLAYOUT = 1010;
    /**
     * 运行时播放错误
     */
    public static final int ERR_ADM_RUNTIME_PLAYOUT_ERROR = 1015;

}
