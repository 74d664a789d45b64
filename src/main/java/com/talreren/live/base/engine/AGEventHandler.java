package com.talreren.live.base.engine;

import com.talreren.live.base.entity.LiveCommonEntity;

/**
 * What a live engine reports to the live screens; each report is ignored unless overridden.
 */
public abstract class AGEventHandler {

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
    }

    public void onFirstLocalAudioFrame(int elapsed) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(LiveCommonEntity.RtcStats stats) {
    }

    public void onRoleChanged(int oldRole, int newRole) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUpdateSessionStats(LiveCommonEntity.RtcStats stats) {
    }

    public void onLocalVideoStats(LiveCommonEntity.LocalVideoStats stats) {
    }

    public void onRemoteVideoStates(LiveCommonEntity.RemoteVideoStats stats) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onAudioVolumeIndication(LiveCommonEntity.RoomAudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onStreamPublished(String url, int error) {
    }

    public void onStreamUnpublished(String url) {
    }

    public void onSurfaceAndBeautyInit() {
    }

    public void onAcrossChannelSuccess() {
    }

    public void onAcrossChannelError() {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onError(int err) {
    }

    public void onReport2MonitorInfo(String json) {
    }
}
