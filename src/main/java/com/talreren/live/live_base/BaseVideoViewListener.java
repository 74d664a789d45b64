/*
 * Empty callbacks for live channel events: first remote video and audio frames, connection loss,
 * errors, volume, going offline, muting, conference start and leave, and channel join and leave.
 * Every method does nothing, so a subclass overrides only the events it handles.
 */
package com.talreren.live.live_base;

import com.talreren.live.base.entity.LiveCommonEntity;

public class BaseVideoViewListener {


    // 远端第一帧解码
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    // 收到远端第一帧音频
    public void onFirstRemoteAudioFrame(int i, int i1) {
    }

    // 掉线
    public void onConnectionLost() {
    }

    // 出错
    public void onError(int errorCode, String errorMsg) {
    }

    // 收到音量变化
    public void onAudioVolumeIndication(LiveCommonEntity.RoomAudioVolumeInfo[] speakers, int totalVolume) {
    }

    // 下麦回调
    public void onEndMic() {
    }

    // 用户重新连接
    public void onRejoinChannel(String channel, int uid) {
    }


    // 第一帧回调
    public void onFirstRemoteFrameArrived(String channel, int uid) {
    }

    // 远端视频信息
    public void onRemoteVideoInfo(int uid, int width, int height, int elapsed) {
    }

    // 下线回调
    public void onUserOffline(int uid){}

    // 远程静音回调
    public void onUserMuteAudio(int uid, boolean muted) {
    }

    /**
     * Receives the seat of a conference that started successfully.
     */
    public void onStartConferenceSuccess(Seat seat) {

    }

    public void onUserLeaveConference(String roomID) {

    }

    public void onJoinChannelSuccess() {

    }

    public void onSurfaceAndBeautyInit() {

    }

    public void onLeaveChannel(LiveCommonEntity.RtcStats rtcStats) {

    }
}
