// Stand-in for the RTC SDK's engine (io.agora.rtc:full-sdk's RtcEngine, whose engine is native and does not load on
// the JVM; the build leaves the SDK's class out, see pom.xml). No media: it reports to the event handler it was
// created with that the channel was joined (with the uid asked for, or one of its own) and left, from a thread of
// its own as the SDK does; the other calls the app makes are accepted and answer 0 (success).
package io.agora.rtc;

import android.content.Context;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {
    private static RtcEngine instance;

    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final ExecutorService events = Executors.newSingleThreadExecutor();
    private String channel;

    public RtcEngine() {
    }

    /** The one engine, now reporting to {@code handler}; null without a context, as the SDK answers. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null) return null;
        if (instance == null) instance = new RtcEngine();
        instance.handlers.clear();
        if (handler != null) instance.handlers.add(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) instance.events.shutdown();
        instance = null;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    /** Joins {@code channelName} as {@code uid} (0: one of the engine's own) and tells the handlers. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        channel = channelName;
        int id = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        events.execute(() -> {
            for (IRtcEngineEventHandler h : handlers) h.onJoinChannelSuccess(channelName, id, 0);
        });
        return 0;
    }

    /** Leaves the channel joined, if any, and tells the handlers. */
    public int leaveChannel() {
        if (channel == null) return 0;
        channel = null;
        events.execute(() -> {
            for (IRtcEngineEventHandler h : handlers) h.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        });
        return 0;
    }

    /** No audio file plays here. */
    public int getAudioMixingDuration() {
        return 0;
    }

    public int getAudioMixingCurrentPosition() {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setVideoProfile(int width, int height, int frameRate, int bitrate) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int setLocalRenderMode(int mode) {
        return 0;
    }

    public int setRemoteRenderMode(int uid, int mode) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public int pauseAudioMixing() {
        return 0;
    }

    public int resumeAudioMixing() {
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    public int setAudioMixingPosition(int pos) {
        return 0;
    }

    public int startAudioRecording(String filePath, int quality) {
        return 0;
    }

    public int stopAudioRecording() {
        return 0;
    }

    public int setVideoSource(IVideoSource source) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        return 0;
    }

    public int setVideoQualityParameters(boolean preferFrameRateOverImageQuality) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int startChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        return 0;
    }

    public int stopChannelMediaRelay() {
        return 0;
    }

}
