/*
 * Adapts RTC engine callbacks for the live module by forwarding each handled event to a single
 * AGEventHandler set through setEngineEventHandlerView. While no listener is set, events are
 * dropped. Stats objects from the engine are first copied into LiveCommonEntity types by the
 * private transform methods, so the listener receives those types instead of the engine's own.
 * Some events are renamed or filtered on the way, such as role changes arriving as onRoleChanged
 * and each media relay callback forwarded for one code only. Apart from the listener reference,
 * the handler keeps no state.
 */
package io.agora.impl;

import com.talreren.live.base.engine.AGEventHandler;
import com.talreren.live.base.entity.LiveCommonEntity;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 声网sdk回调
 */

public class LiveMessageEventHandler extends IRtcEngineEventHandler {

    /**
     * Holds the single listener. Each setEngineEventHandlerView call replaces it, and null turns
     * forwarding off.
     */
    private AGEventHandler mHandlerView;

    public LiveMessageEventHandler() {
    }

    /**
     * Copies only the sent bitrate and frame rate. A null input still returns a new entity with
     * default fields, so the listener never receives null.
     */
    private LiveCommonEntity.LocalVideoStats transformLocalVideoStats(LocalVideoStats videoStats){
        LiveCommonEntity.LocalVideoStats localVideoStats = new LiveCommonEntity.LocalVideoStats();
        if(videoStats != null){
            localVideoStats.sentBitrate = videoStats.sentBitrate;
            localVideoStats.sentFrameRate = videoStats.sentFrameRate;
        }
        return localVideoStats;
    }

    private LiveCommonEntity.RemoteVideoStats transformRemoteVideoStats(RemoteVideoStats videoStats){
        LiveCommonEntity.RemoteVideoStats remoteVideoStats = new LiveCommonEntity.RemoteVideoStats();
        if(videoStats != null){
            remoteVideoStats.uid = videoStats.uid;
            remoteVideoStats.width = videoStats.width;
            remoteVideoStats.height = videoStats.height;
            remoteVideoStats.delay = videoStats.delay;
            remoteVideoStats.receivedBitrate = videoStats.receivedBitrate;
            // The entity's receivedFrameRate is filled from the engine's decoder output frame
            // rate.
            remoteVideoStats.receivedFrameRate = videoStats.decoderOutputFrameRate;
            remoteVideoStats.rxStreamType = videoStats.rxStreamType;
        }
        return remoteVideoStats;
    }

    /**
     * A null engine stats object yields an entity with default fields, which both onRtcStats and
     * onLeaveChannel forward unchanged.
     */
    private LiveCommonEntity.RtcStats transformRtcStats(RtcStats s){
        LiveCommonEntity.RtcStats stats = new LiveCommonEntity.RtcStats();
        if(s != null){
            //总时长
            stats.totalDuration = s.totalDuration;
            //总发送字节数
            stats.txBytes = s.txBytes;
            //总接收字节数
            stats.rxBytes = s.rxBytes;
            stats.txKBitRate = s.txKBitRate;
            stats.rxKBitRate = s.rxKBitRate;
            stats.txAudioKBitRate = s.txAudioKBitRate;
            stats.rxAudioKBitRate = s.rxAudioKBitRate;
            stats.txVideoKBitRate = s.txVideoKBitRate;
            stats.rxVideoKBitRate = s.rxVideoKBitRate;
            //用户数
            stats.users = s.users;
            //延时
            stats.lastmileDelay = s.lastmileDelay;
            //cpu使用率
            stats.cpuTotalUsage = s.cpuTotalUsage;
            stats.cpuAppUsage = s.cpuAppUsage;
        }
        return stats;
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, final int width, final int height, final int elapsed) {
        if (mHandlerView != null) {
            mHandlerView.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(final int uid, final int width, final int height, final int elapsed) {
        if (mHandlerView != null) {
            mHandlerView.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }
    }

    @Override
    public void onFirstRemoteAudioFrame(final int uid, final int elapsed) {
        if (mHandlerView != null) {
            mHandlerView.onFirstRemoteAudioFrame(uid, elapsed);
        }
    }

    @Override
    public void onFirstLocalAudioFrame(final int elapsed) {
        if (mHandlerView != null) {
            mHandlerView.onFirstLocalAudioFrame(elapsed);
        }

    }

    @Override
    public void onFirstLocalVideoFrame(final int width, final int height, final int elapsed) {
        if (mHandlerView != null) {
            mHandlerView.onFirstLocalVideoFrame(width, height, elapsed);
        }
    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        if (mHandlerView != null) {
            mHandlerView.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        if (mHandlerView != null) {
            // The engine's client role change reaches the listener as onRoleChanged, with the old
            // role before the new one.
            mHandlerView.onRoleChanged(oldRole, newRole);
        }
    }

    @Override
    public void onUserJoined(final int uid, final int elapsed) {
        if (mHandlerView != null) {
            mHandlerView.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(final int uid, final int reason) {
        if (mHandlerView != null) {
            mHandlerView.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {
        if (mHandlerView != null) {
            mHandlerView.onUserMuteVideo(uid, muted);
        }
    }

    @Override
    public void onUserMuteAudio(final int uid, final boolean muted) {
        if (mHandlerView != null) {
            mHandlerView.onUserMuteAudio(uid, muted);
        }
    }

    /**
     * 房间对应的统计情况回调
     */
    @Override
    public void onRtcStats(final RtcStats stats) {
        if (mHandlerView != null) {
            mHandlerView.onUpdateSessionStats(transformRtcStats(stats));
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        if (mHandlerView != null) {
            mHandlerView.onLeaveChannel(transformRtcStats(stats));
        }
    }

    /**
     * sdk当前发生错误回调
     */
    @Override
    public void onError(int error) {
        if (mHandlerView != null) {
            mHandlerView.onError(error);
        }
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        if(mHandlerView != null){
            mHandlerView.onConnectionLost();
        }
    }

    @Override
    public void onConnectionInterrupted() {
        super.onConnectionInterrupted();
        if(mHandlerView != null){
            mHandlerView.onConnectionInterrupted();
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        super.onNetworkQuality(uid, txQuality, rxQuality);
        if(mHandlerView != null){
            mHandlerView.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        if(mHandlerView != null){
            mHandlerView.onRejoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onCameraReady() {
        // Only the base implementation runs here; camera readiness is not passed to the listener.
        super.onCameraReady();
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        super.onRemoteVideoStats(stats);
        if (mHandlerView != null) {
            // Forwarded under the listener's onRemoteVideoStates name after conversion.
            mHandlerView.onRemoteVideoStates(transformRemoteVideoStats(stats));
        }
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        super.onLocalVideoStats(stats);
        if (mHandlerView != null) {
            mHandlerView.onLocalVideoStats(transformLocalVideoStats(stats));
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        // A null or empty speaker array is not forwarded at all, unlike the stats callbacks, which
        // forward default-filled entities.
        if (mHandlerView != null && speakers != null && speakers.length != 0) {
            LiveCommonEntity.RoomAudioVolumeInfo[] roomAudioVolumeInfo = new LiveCommonEntity.RoomAudioVolumeInfo[speakers.length];
            // Each speaker's uid and volume go to the same index of the new array, so its length
            // and order match the engine's array. totalVolume is passed on unchanged.
            for(int i=0;i<speakers.length;i++){
                LiveCommonEntity.RoomAudioVolumeInfo info = new LiveCommonEntity.RoomAudioVolumeInfo();
                info.uid = speakers[i].uid;
                info.volume = speakers[i].volume;
                roomAudioVolumeInfo[i] = info;
            }
            mHandlerView.onAudioVolumeIndication(roomAudioVolumeInfo, totalVolume);
        }
    }

    /**
     * Callbacks that arrive after this call go to the new listener; passing null stops all
     * forwarding.
     */
    public void setEngineEventHandlerView(AGEventHandler view) {
        mHandlerView = view;
    }

    @Override
    public void onStreamPublished(String url, int error) {
        if (mHandlerView != null) {
            mHandlerView.onStreamPublished(url, error);
        }
    }

    @Override
    public void onStreamUnpublished(String url) {
        if (mHandlerView != null) {
            mHandlerView.onStreamUnpublished(url);
        }
    }

    /**
     * Forwards to the listener's onSurfaceAndBeautyInit when called and does nothing while no
     * listener is set.
     */
    public void onSurfaceAndBeautyInit(){
        if(mHandlerView != null){
            mHandlerView.onSurfaceAndBeautyInit();
        }
    }

    @Override
    public void onChannelMediaRelayEvent(int code) {
        // Only event code 3 is forwarded, as onAcrossChannelSuccess; every other relay event code
        // is dropped.
        if(mHandlerView != null && code == 3){
            mHandlerView.onAcrossChannelSuccess();
        }
    }

    @Override
    public void onChannelMediaRelayStateChanged(int state, int code) {
        // Only code 2 triggers onAcrossChannelError. The state argument is ignored and other codes
        // are dropped.
        if(mHandlerView != null && code == 2){
            mHandlerView.onAcrossChannelError();
        }
    }
}
