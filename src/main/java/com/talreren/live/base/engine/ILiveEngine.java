package com.talreren.live.base.engine;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.talreren.live.base.entity.EngineInitArgs;

/**
 * A video-call engine behind the live screens; T is the engine it wraps.
 */
public interface ILiveEngine<T> {

    T getRtcEngine();

    boolean iniRTCEngine(EngineInitArgs initArgs);

    void startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    void stopAudioMixing();

    void pauseAudioMixing();

    void resumeAudioMixing();

    void adjustAudioMixingVolume(int volume);

    long getAudioMixingDuration();

    long getAudioMixingCurrentPosition();

    void setAudioMixingPosition(int pos);

    void setChannelProfile(int profile);

    void setEngineEventHandlerView(AGEventHandler handlerView);

    void removeRtcEngineHandler();

    void setClientRole(int role, String key);

    void setClientRole(int role);

    void isFUCapture(boolean isFUCapture);

    void enableVideo();

    void enableAudio();

    void muteLocalAudioStream(boolean muted);

    void setEnableSpeakerphone(boolean enabled);

    void enableLocalVideo(boolean enabled);

    void enableAudioVolumeIndication(int interval, int smooth);

    void muteLocalVideoStream(boolean muted);

    void switchCamera();

    void setVideoCamera(int cameraType);

    SurfaceView createRemoteRendererView(Context context);

    SurfaceView createRemoteRendererView(Context context, float[] clipRadius);

    View createLocalRendererView(Context context);

    SurfaceView createLocalRendererView(Context context, float[] clipRadius);

    void muteAllRemoteVideoStreams(boolean muted);

    void setupLocalVideo(View view, int fitMode, int uid);

    void joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    void setupRemoteVideo(SurfaceView view, int fitMode, int uid);

    void disableVideo();

    void disableAudio();

    void leaveChannel();

    void startPreview();

    void stopPreview();

    void muteAllRemoteAudioStreams(boolean muted);

    void muteRemoteAudioStream(int uid, boolean muted);

    void startAudioRecording(String path, int quality);

    void stopAudioRecording();

    void setVideoProfile(int profile, boolean swapWidthAndHeight);

    void setVideoProfileEx(int width, int height, int frameRate, int bitRate);

    void setAudioProfile(int profile, int scenario);

    void setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate);

    void setDefaultAudioRouteToSpeakerPhone(boolean defaultToSpeaker);

    void setSpeakerphoneVolume(int volume);

    void setLocalRenderMode(int type);

    void setRemoteRenderMode(int uid, int type);

    void muteRemoteVideoStream(int uid, Boolean muted);

    void enableDualStreamMode(boolean enabled);

    void setRemoteVideoStreamType(int uid, int streamType);

    void setLogFile(String filePath);

    void destroy();

    void releaseCameraRender();

    void addPublishStreamUrl(String url, boolean transcodingEnabled);

    void removePublishStreamUrl(String url);

    void setLiveTranscoding(Object transcoding);

    void acrossChannel(String srcChannelName, String srcToken, int srcUid, String desChannelName, String desToken, int desUid, String SDKVersion);

    void stopAcrossChannel();

    void reStartCamera();

    void StartPreProcess();

    void StopPreProcess();

    void enableWebSdkInteroperability(boolean enabled);

    void SetSmoothnessFactor(int value);

    void SetLighteningFactor(float value);

    int getAudioEncodeSampleRate();
}
