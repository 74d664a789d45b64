/*
 * Wraps an RtcEngine behind ILiveEngine and chooses between two video capture paths with the
 * isFUCapture flag. Most calls are forwarded to the engine only after a null check. In engine
 * mode, the engine's own camera, preview and local canvas are used. In FU mode, a
 * LiveCameraRenderer view owns the camera and runs each frame through LiveFUManager; the resulting
 * NV21 bytes are pushed into the engine through MyTextureSource, which joinChannel installs as the
 * video source. The static fields Constant.cameraType and Constant.isOpenBeauty are shared state,
 * so call iniRTCEngine first and set isFUCapture before creating the local view and joining.
 */
package io.agora.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.talreren.faceunity.nama.FURenderer;
import com.talreren.live.base.capture.LiveCameraRenderer;
import com.talreren.live.base.engine.AGEventHandler;
import com.talreren.live.base.engine.ILiveEngine;
import com.talreren.live.base.entity.Constant;
import com.talreren.live.base.entity.EngineInitArgs;
import com.talreren.live.base.fu.LiveFUManager;

import io.agora.render.RoundSurfaceView;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.gl.EglBase;
import io.agora.rtc.internal.RtcEngineImpl;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.mediaio.TextureSource;
import io.agora.rtc.plugin.rawdata.AgoraRawDataSimplePlugin;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.ViEAndroidGLES20;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Most methods silently do nothing while rtcEngine is null, which is before iniRTCEngine succeeds
 * and after destroy.
 */
public class LiveEngineImpl implements ILiveEngine<RtcEngine> {

    private static final String TAG = LiveEngineImpl.class.getSimpleName();
    private Context mContext;
    private RtcEngine rtcEngine;
    /**
     * Created lazily on the first FU-mode join and then reused for later joins; its size is
     * refreshed from the camera renderer each time it is installed.
     */
    private MyTextureSource mTextureSource;
    /**
     * Set only by createLocalSurfaceView and cleared by releaseCameraRender; the FU-mode branches
     * of switchCamera, setVideoCamera, reStartCamera and setRtcVideoSource do nothing while it is
     * null.
     */
    private LiveCameraRenderer mCameraRenderer;

    /**
     * Written by MyTextureSource when the engine opens the custom source, and read by onDrawFrame
     * on the renderer's GL thread.
     */
    private IVideoFrameConsumer mIVideoFrameConsumer;
    /**
     * True only between the source's started and stopped/closed callbacks; frames drawn outside
     * that window are rendered locally but not pushed to the engine.
     */
    private boolean mVideoFrameConsumerReady;
    /**
     * Created once and reused, so the same instance is passed to RtcEngine.create and later to
     * removeHandler.
     */
    private LiveMessageEventHandler mLiveMessageEventHandler;
    /**
     * Last orientation reported by the renderer, sent as the rotation of every pushed frame; it
     * stays 0 until the first onCameraChange.
     */
    private int mCameraOrientation;

    /**
     * Read when local views are created and when joining, so changing it afterwards does not
     * convert views or a video source that already exist.
     */
    private boolean isFUCapture = false;

    @Override
    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    @Override
    public boolean iniRTCEngine(EngineInitArgs initArgs) {
        // The application context is kept because createLocalSurfaceView and the renderer surface
        // callbacks use it long after this call returns.
        mContext = initArgs.context.getApplicationContext();

        if (rtcEngine == null) {
            if (mLiveMessageEventHandler == null) {
                mLiveMessageEventHandler = new LiveMessageEventHandler();
            }
            try {
                rtcEngine = RtcEngine.create(mContext, initArgs.appID, mLiveMessageEventHandler);
                rtcEngine.setChannelProfile(initArgs.channelProfile);
                Log.d(TAG, RtcEngine.getSdkVersion());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "iniRTCEngine:createFailed!!");
                return false;
            }
            Log.d(TAG, "iniRTCEngine:create");
            String logRoot = getLogDir(mContext);
            // The file name is the local time formatted as yyyyMMddHH plus ".log", so every engine
            // created within the same hour writes to the same file name.
            String logNickName = logRoot + File.separator + new SimpleDateFormat("yyyyMMddHH", Locale.getDefault()).format(new Date()) + ".log";
            // setLogFile reports success as 0; the result is only logged, so a failure here does
            // not make initialisation return false.
            boolean logResult = rtcEngine.setLogFile(logNickName) == 0;
            Log.d(TAG, "log setFile:" + logNickName);
            Log.d(TAG, "setLogFile:" + logResult);
        }
        Log.d(TAG, "iniRTCEngine appID:" + initArgs.appID);
        return true;
    }

    /**
     * Uses the app-specific external files directory when storage is mounted and that directory is
     * available, otherwise the internal files directory, then appends "agoralog". The mkdirs
     * result is ignored, so the path is returned even if the directory could not be created.
     */
    private String getLogDir(Context context) {

        final String cacheRoot;

        cacheRoot = context.getFilesDir().getAbsolutePath();
        final String state = Environment.getExternalStorageState();
        String storage = cacheRoot;

        if (Environment.MEDIA_MOUNTED.equals(state) && context.getExternalFilesDir(null) != null) {
            storage = context.getExternalFilesDir(null).getAbsolutePath();
        }

        File file = new File(storage + File.separator + "agoralog");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    @Override
    public void startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (rtcEngine != null) {
            Log.d(TAG, "startAudioMixing:" + filePath);
            rtcEngine.startAudioMixing(filePath, loopback, replace, cycle);
        }
    }

    @Override
    public void stopAudioMixing() {
        if (rtcEngine != null) {
            Log.d(TAG, "stopAudioMixing");
            rtcEngine.stopAudioMixing();
        }
    }

    @Override
    public void pauseAudioMixing() {
        if (rtcEngine != null) {
            Log.d(TAG, "pauseAudioMixing");
            rtcEngine.pauseAudioMixing();
        }
    }

    @Override
    public void resumeAudioMixing() {
        if (rtcEngine != null) {
            Log.d(TAG, "resumeAudioMixing");
            rtcEngine.resumeAudioMixing();
        }
    }

    @Override
    public void adjustAudioMixingVolume(int volume) {
        if (rtcEngine != null) {
            Log.d(TAG, "adjustAudioMixingVolume" + volume);
            rtcEngine.adjustAudioMixingVolume(volume);
        }
    }

    @Override
    public long getAudioMixingDuration() {
        if (rtcEngine != null) {
            Log.d(TAG, "getAudioMixingDuration");
            return rtcEngine.getAudioMixingDuration();
        }
        return 0;
    }

    @Override
    public long getAudioMixingCurrentPosition() {
        if (rtcEngine != null) {
            Log.d(TAG, "getAudioMixingCurrentPosition");
            return rtcEngine.getAudioMixingCurrentPosition();
        }
        return -1;
    }

    @Override
    public void setAudioMixingPosition(int pos) {
        if (rtcEngine != null) {
            Log.d(TAG, "setAudioMixingPosition");
            rtcEngine.setAudioMixingPosition(pos);
        }
    }

    @Override
    public void setChannelProfile(int profile) {
        if (rtcEngine != null) {
            Log.d(TAG, "setChannelProfile:" + profile);
            rtcEngine.setChannelProfile(profile);
        }
    }

    @Override
    public void setEngineEventHandlerView(AGEventHandler handlerView) {
        if (mLiveMessageEventHandler != null){
            Log.d(TAG, "setEngineEventHandlerView");
            mLiveMessageEventHandler.setEngineEventHandlerView(handlerView);
        }
    }

    @Override
    public void removeRtcEngineHandler() {
        if (rtcEngine != null) {
            Log.d(TAG, "removeRtcEngineHandler:");
            rtcEngine.removeHandler(mLiveMessageEventHandler);
        }
    }

    @Override
    @Deprecated
    public void setClientRole(int role, String key) {
        if (rtcEngine != null) {
            Log.d(TAG, "setClientRole");
            rtcEngine.setClientRole(role);
        }
    }

    @Override
    public void setClientRole(int role) {
        if (rtcEngine != null) {
            Log.d(TAG, "setClientRole");
            rtcEngine.setClientRole(role);
        }
    }

    @Override
    public void isFUCapture(boolean isFUCapture) {
        Log.d(TAG, "isFUCapture: " + isFUCapture);
        this.isFUCapture = isFUCapture;
    }

    @Override
    public void enableVideo() {
        if (rtcEngine != null) {
            Log.d(TAG, "enableVideo");
            rtcEngine.enableVideo();
        }
    }

    @Override
    public void enableAudio() {
        if (rtcEngine != null) {
            Log.d(TAG, "enableAudio");
            rtcEngine.enableAudio();
        }
    }

    @Override
    public void muteLocalAudioStream(boolean muted) {
        if (rtcEngine != null) {
            Log.d(TAG, "muteLocalAudioStream:" + muted);
            rtcEngine.muteLocalAudioStream(muted);
        }
    }

    @Override
    public void setEnableSpeakerphone(boolean enabled) {
        if (rtcEngine != null) {
            rtcEngine.setEnableSpeakerphone(enabled);
            Log.d(TAG, "setEnableSpeakerphone:" + enabled);
        }
    }

    @Override
    public void enableLocalVideo(boolean enabled) {
        if (rtcEngine != null) {
            rtcEngine.enableLocalVideo(enabled);
            Log.d(TAG, "enableLocalVideo:" + enabled);
        }
    }

    @Override
    public void enableAudioVolumeIndication(int interval, int smooth) {
        if (rtcEngine != null) {
            Log.d(TAG, "enableAudioVolumeIndication:" + interval + ":" + smooth);
            rtcEngine.enableAudioVolumeIndication(interval, smooth, true);
        }
    }

    @Override
    public void muteLocalVideoStream(boolean muted) {
        if (rtcEngine != null) {
            Log.d(TAG, "muteLocalVideoStream:" + muted);
            rtcEngine.muteLocalVideoStream(muted);
        }
    }

    /**
     * Changes Constant.cameraType only when the requested camera differs and a backend for the
     * current mode exists. In FU mode the renderer is told the exact camera; in engine mode the
     * engine can only toggle. For example, with cameraType 0, a request for 1 toggles once, and a
     * second request for 1 does nothing. With no backend available, the value stays the same and
     * is only logged.
     */
    public void switchCamera(int cameraType) {
        if (isFUCapture && mCameraRenderer != null) {
            if (cameraType != Constant.cameraType) {
                Constant.cameraType = cameraType;
                mCameraRenderer.changeCamera(cameraType);
            }
        } else if (!isFUCapture && rtcEngine != null) {
            if (cameraType != Constant.cameraType) {
                Constant.cameraType = cameraType;
                rtcEngine.switchCamera();
            }
        }

        Log.d(TAG, "switchCamera -- " + Constant.cameraType);
    }
    @Override
    public void switchCamera() {
        // Toggles the camera type between 1 and 0
        if (isFUCapture && mCameraRenderer != null) {
            if (Constant.cameraType != 1) {
                Constant.cameraType = 1;
            } else {
                Constant.cameraType = 0;
            }
            mCameraRenderer.changeCamera();
        } else if (!isFUCapture && rtcEngine != null) {
            if (Constant.cameraType != 1) {
                Constant.cameraType = 1;
            } else {
                Constant.cameraType = 0;
            }
            rtcEngine.switchCamera();
        }

        Log.d(TAG, "switchCamera -- " + Constant.cameraType);
    }

    @Override
    public void setVideoCamera(int cameraType) {
        boolean changed = cameraType != Constant.cameraType;
        if (rtcEngine instanceof RtcEngineImpl) {
            Log.d(TAG, "setVideoCamera:" + cameraType);
            if (changed) {
                rtcEngine.switchCamera();
                Constant.cameraType = cameraType;
            }
        }
        if (isFUCapture && mCameraRenderer != null) {
            if (changed) {
                mCameraRenderer.changeCamera(cameraType);
                Constant.cameraType = cameraType;
            }
        }
    }

    @Override
    public SurfaceView createRemoteRendererView(Context context) {
        return createRemoteRendererView(context, null);
    }

    @Override
    public SurfaceView createRemoteRendererView(Context context, float[] clipRadius) {
        SurfaceView surfaceView = null;
        if (ViEAndroidGLES20.IsSupported(context.getApplicationContext())) {
            surfaceView = new RoundSurfaceView(context.getApplicationContext());
            ((RoundSurfaceView) surfaceView).setClipRadius(clipRadius);
            ((RoundSurfaceView) surfaceView).setBackgroundColor(Color.TRANSPARENT);
        } else {
            surfaceView = new SurfaceView(context.getApplicationContext());
        }
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        Log.d(TAG, "createRemoteRendererView: ");
        return surfaceView;
    }

    @Override
    public View createLocalRendererView(Context context) {
        return createLocalRendererView(context, null);
    }

    @Override
    public SurfaceView createLocalRendererView(Context context, float[] clipRadius) {
        SurfaceView localSurfaceView = null;
        if (isFUCapture) {
            localSurfaceView = createLocalSurfaceView();
            ((LiveCameraRenderer) localSurfaceView).setClipRadius(clipRadius);
            ((LiveCameraRenderer) localSurfaceView).setBackgroundColor(Color.TRANSPARENT);
            localSurfaceView.setZOrderOnTop(true);
            localSurfaceView.setZOrderMediaOverlay(true);
        } else {
            localSurfaceView = createRemoteRendererView(context, clipRadius);
        }
        Log.d(TAG, "createLocalRendererView: ");
        return localSurfaceView;
    }

    private LiveCameraRenderer createLocalSurfaceView() {
        // The renderer is stored in mCameraRenderer before the listener is attached, so
        // switchCamera and setRtcVideoSource can reach it as soon as this method returns.
        LiveCameraRenderer localSurfaceView = new LiveCameraRenderer(mContext);
        Log.d(TAG, "createLocalSurfaceView: " + localSurfaceView.toString());
        mCameraRenderer = localSurfaceView;
        localSurfaceView.setOnCameraRendererStatusListener(new LiveCameraRenderer.OnRendererStatusListener() {
            @Override
            public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
                // Runs on the renderer's GL thread when the surface exists, so the FU manager is
                // initialised with a live GL context.
                LiveFUManager.getInstance().onSurfaceCreated(mContext, 1);
                LiveFUManager.getInstance().setOnBeautyModuleCreateListener(new FURenderer.OnBeautyModuleCreateListener() {
                    @Override
                    public void onFaceBeautyCreateSuccess() {
                        // Tells the event handler that both the surface and the beauty module are
                        // ready.
                        mLiveMessageEventHandler.onSurfaceAndBeautyInit();
                    }
                });
            }

            @Override
            public void onSurfaceChanged(GL10 gl10, int width, int height) {
            }

            @Override
            public int onDrawFrame(byte[] cameraNv21Byte,
                                   int cameraTextureId,
                                   int viewWidth,
                                   int viewHeight,
                                   int cameraWidth,
                                   int cameraHeight,
                                   float[] mtx) {
                // The texture id returned by the FU manager is what the renderer draws locally,
                // whether or not the frame is also pushed to the engine.
                int fuTextureId = LiveFUManager.getInstance()
                        .onDrawFrame(cameraNv21Byte,
                                cameraTextureId,
                                cameraWidth,
                                cameraHeight);
                // Frames are pushed only after the engine has started the custom source; before
                // joining, or after the source stops, the local preview keeps rendering.
                if (mVideoFrameConsumerReady) {
                    byte[] fuImgNv21Byte = LiveFUManager.getInstance().getBackImage();
                    int imageFormat = MediaIO.PixelFormat.NV21.intValue();
                    // Falls back to the raw camera bytes when the manager returns no processed
                    // image, so the stream continues unprocessed. Camera width and height are
                    // passed because they match the NV21 buffer, not the view size.
                    byte[] bytes = fuImgNv21Byte == null ? cameraNv21Byte : fuImgNv21Byte;
                    mIVideoFrameConsumer.consumeByteArrayFrame(bytes,
                            imageFormat,
                            cameraWidth,
                            cameraHeight,
                            mCameraOrientation,
                            System.currentTimeMillis());
                }
                return fuTextureId;
            }

            @Override
            public void onSurfaceDestroy() {
                LiveFUManager.getInstance().onSurfaceDestroy();
            }

            @Override
            public void onCameraChange(int currentCamera, int cameraOrientation) {
                // Stored before the manager is notified, so the next pushed frame already carries
                // the new rotation.
                mCameraOrientation = cameraOrientation;
                LiveFUManager.getInstance().onCameraChange(currentCamera, cameraOrientation);
            }
        });
        return localSurfaceView;
    }

    /**
     * Starts from a 640x480 source with no EGL context, then replaces the size with the camera
     * size when a renderer exists, so the size is whatever the renderer reports at join time.
     * Installing it requires an engine.
     */
    private void setRtcVideoSource() {
        if (mTextureSource == null) {
            mTextureSource = new MyTextureSource(null, 640, 480);
        }
        if (mCameraRenderer != null) {
            mTextureSource.setWidth(mCameraRenderer.getCameraWidth());
            mTextureSource.setHeight(mCameraRenderer.getCameraHeight());
        }
        if (rtcEngine != null) {
            rtcEngine.setVideoSource(mTextureSource);
            Log.d(TAG, "setRtcVideoSource: ");
        }
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean muted) {
        if (rtcEngine != null) {
            Log.d(TAG, "muteAllRemoteVideoStreams");
            rtcEngine.muteAllRemoteVideoStreams(muted);
        }
    }

    @Override
    public void setupLocalVideo(View view, int fitMode, int uid) {
        if (!isFUCapture) {
            if (rtcEngine != null) {
                if (view != null) {
                    rtcEngine.setupLocalVideo(new VideoCanvas(view, fitMode, uid, 1));
                } else {
                    rtcEngine.setupLocalVideo(null);
                }
                Log.d(TAG, "setupLocalVideo");
            }
        }
    }

    @Override
    public void joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (rtcEngine != null) {
            if (isFUCapture) {
                setRtcVideoSource();
            }
            Log.d(TAG, "joinChannel:" + channelName);
            rtcEngine.joinChannel(token, channelName, optionalInfo, optionalUid);
        }
    }

    @Override
    public void setupRemoteVideo(SurfaceView view, int fitMode, int uid) {
        if (rtcEngine != null) {
            Log.d(TAG, "setupRemoteVideo");
            rtcEngine.setupRemoteVideo(new VideoCanvas(view, fitMode, uid, 1));
        }
    }

    @Override
    public void disableVideo() {
        if (rtcEngine != null) {
            rtcEngine.disableVideo();
            Log.d(TAG, "disableVideo");
        }
    }

    @Override
    public void disableAudio() {
        if (rtcEngine != null) {
            rtcEngine.disableAudio();
            Log.d(TAG, "disableAudio");
        }
    }

    @Override
    public void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            Log.d(TAG, "leaveChannel");
        }
    }

    @Override
    public void startPreview() {
        if (!isFUCapture && rtcEngine != null) {
            Log.d(TAG, "startPreview");
            rtcEngine.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (!isFUCapture && rtcEngine != null) {
            Log.d(TAG, "stopPreview");
            rtcEngine.stopPreview();
        }
    }

    @Override
    public void muteAllRemoteAudioStreams(boolean muted) {
        if (rtcEngine != null) {
            Log.d(TAG, "muteAllRemoteAudioStreams:" + muted);
            rtcEngine.muteAllRemoteAudioStreams(muted);
        }
    }

    @Override
    public void muteRemoteAudioStream(int uid, boolean muted) {
        if (rtcEngine != null) {
            Log.d(TAG, "muteRemoteAudioStream:" + uid + ":" + muted);
            rtcEngine.muteRemoteAudioStream(uid, muted);
        }
    }

    @Override
    public void startAudioRecording(String path, int quality) {
        if (rtcEngine != null) {
            Log.d(TAG, "startAudioRecording:" + path);
            rtcEngine.startAudioRecording(path, quality);
        }
    }

    @Override
    public void stopAudioRecording() {
        if (rtcEngine != null) {
            Log.d(TAG, "stopAudioRecording");
            rtcEngine.stopAudioRecording();
        }
    }

    @Override
    @Deprecated
    public void setVideoProfile(int profile, boolean swapWidthAndHeight) {
        if (rtcEngine != null) {
            Log.d(TAG, "setVideoProfile:" + profile);
            rtcEngine.setVideoProfile(profile, swapWidthAndHeight);
        }
    }

    @Override
    @Deprecated
    public void setVideoProfileEx(int width, int height, int frameRate, int bitRate) {
        if (rtcEngine != null) {
            Log.d(TAG, "setVideoProfileEx:" + width + "*" + height + " " + frameRate + " " + bitRate);
            rtcEngine.setVideoProfile(width, height, frameRate, bitRate);
        }
    }

    @Override
    public void setAudioProfile(int profile, int scenario) {
        if (rtcEngine != null) {
            Log.d(TAG, "setAudioProfile" + profile + "|" + scenario);
            rtcEngine.setAudioProfile(profile, scenario);
        }
    }

    @Override
    @Deprecated
    public void setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        if (rtcEngine != null) {
            Log.d(TAG, "setHighQualityAudioParameters" + fullband + "|" + stereo + "|" + fullBitrate);
            rtcEngine.setHighQualityAudioParameters(fullband, stereo, fullBitrate);
        }
    }

    @Override
    public void setDefaultAudioRouteToSpeakerPhone(boolean defaultToSpeaker) {
        if (rtcEngine != null) {
            Log.d(TAG, "setDefaultAudioRouteToSpeakerPhone" + defaultToSpeaker);
            rtcEngine.setDefaultAudioRoutetoSpeakerphone(defaultToSpeaker);
        }
    }

    @Override
    @Deprecated
    public void setSpeakerphoneVolume(int volume) {
    }

    @Override
    public void setLocalRenderMode(int type) {
        if (rtcEngine != null) {
            Log.d(TAG, "setLocalRenderMode:" + type);
            rtcEngine.setLocalRenderMode(type);
        }
    }

    @Override
    public void setRemoteRenderMode(int uid, int type) {
        if (rtcEngine != null) {
            Log.d(TAG, "setRemoteRenderMode:" + uid + ":" + type);
            rtcEngine.setRemoteRenderMode(uid, type);
        }
    }

    @Override
    public void muteRemoteVideoStream(int uid, Boolean muted) {
        if (rtcEngine != null) {
            Log.d(TAG, "muteRemoteVideoStream:" + uid + ":" + muted);
            rtcEngine.muteRemoteVideoStream(uid, muted);
        }
    }

    @Override
    public void enableDualStreamMode(boolean enabled) {
        if (rtcEngine != null) {
            Log.d(TAG, "muteRemoteVideoStream:" + enabled);

            rtcEngine.enableDualStreamMode(enabled);
        }
    }

    @Override
    public void setRemoteVideoStreamType(int uid, int streamType) {
        if (rtcEngine != null) {
            Log.d(TAG, "muteRemoteVideoStream:" + uid + ":" + streamType);
            rtcEngine.setRemoteVideoStreamType(uid, streamType);
            rtcEngine.setVideoQualityParameters(true);
        }
    }

    @Override
    public void setLogFile(String filePath) {
        if (rtcEngine != null) {
            rtcEngine.setLogFile(filePath);
            Log.d(TAG, "setLogFile");
        }
    }

    @Override
    public void destroy() {
        try {
            this.releaseCameraRender();
            RtcEngine.destroy();
            rtcEngine = null;
            AgoraRawDataSimplePlugin.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "destroy");
    }

    @Override
    public void releaseCameraRender() {
        if (mCameraRenderer != null) {
            mCameraRenderer.onDestroy();
            mCameraRenderer = null;
        }
    }


    @Override
    public void addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (rtcEngine != null) {
            Log.d(TAG, "addPublishStreamUrl" + url);
            rtcEngine.addPublishStreamUrl(url, transcodingEnabled);
        }
    }

    @Override
    public void removePublishStreamUrl(String url) {
        if (rtcEngine != null) {
            Log.d(TAG, "removePublishStreamUrl" + url);
            rtcEngine.removePublishStreamUrl(url);
        }
    }

    @Override
    public void setLiveTranscoding(Object transcoding) {
        if (rtcEngine != null) {
            Log.d(TAG, "setLiveTranscoding");
            rtcEngine.setLiveTranscoding((LiveTranscoding) transcoding);
        }
    }

    @Override
    public void acrossChannel(String srcChannelName, String srcToken, int srcUid, String desChannelName, String desToken, int desUid, String SDKVersion) {
        if (rtcEngine != null) {
            ChannelMediaRelayConfiguration configuration = new ChannelMediaRelayConfiguration();
            configuration.setSrcChannelInfo(new ChannelMediaInfo(srcChannelName, srcToken, srcUid));
            configuration.setDestChannelInfo(desChannelName, new ChannelMediaInfo(desChannelName, desToken, desUid));
            rtcEngine.startChannelMediaRelay(configuration);
        }
    }

    @Override
    public void stopAcrossChannel() {
        if (rtcEngine != null) {
            rtcEngine.stopChannelMediaRelay();
        }
    }

    @Override
    public void reStartCamera() {
        if (mCameraRenderer != null) {
            mCameraRenderer.resume();
        }
    }

    @Override
    public void StartPreProcess() {
        if (isFUCapture) {
            Log.d(TAG, "faceunity-StartPreProcess");
            Constant.isOpenBeauty = true;
            LiveFUManager.getInstance().openBeauty();
        } else {
            Log.d(TAG, "agora-StartPreProcess");
            Constant.isOpenBeauty = true;
            BeautyOptions options = new BeautyOptions();
            if (rtcEngine != null) {
                rtcEngine.setBeautyEffectOptions(true, options);
            }
        }
    }

    @Override
    public void StopPreProcess() {
        if (isFUCapture) {
            Log.d(TAG, "faceunity-StopPreProcess");
            Constant.isOpenBeauty = false;
            LiveFUManager.getInstance().closeBeauty();
        } else {
            Log.d(TAG, "agora-StopPreProcess");
            Constant.isOpenBeauty = false;
            if (rtcEngine != null) {
                rtcEngine.setBeautyEffectOptions(false, null);
            }
        }
    }

    @Override
    public void enableWebSdkInteroperability(boolean enabled) {
        if (rtcEngine != null) {
            Log.d(TAG, "enableWebSdkInteroperability:" + enabled);
            rtcEngine.enableWebSdkInteroperability(enabled);
        }
    }

    @Override
    public void SetSmoothnessFactor(int value) {
    }

    @Override
    public void SetLighteningFactor(float value) {
    }

    @Override
    public int getAudioEncodeSampleRate() {
        return 32000;
    }

    /**
     * Declares a byte-array buffer type so the engine accepts consumeByteArrayFrame calls. Its
     * lifecycle callbacks write the outer class's consumer and ready flag, which ties the engine's
     * source state to onDrawFrame.
     */
    private class MyTextureSource extends TextureSource {

        private MyTextureSource(EglBase.Context context, int width, int height) {
            super(context, width, height);
        }

        @Override
        protected boolean onCapturerOpened() {
            // Caches the consumer held by the base class so that onDrawFrame can push frames
            // directly, without going through the source.
            mIVideoFrameConsumer = mConsumer.get();
            return true;
        }

        @Override
        protected boolean onCapturerStarted() {
            // Readiness is set only on start, not on open, so frames are not pushed between open
            // and start.
            mVideoFrameConsumerReady = true;
            return true;
        }

        public void setWidth(int mWidth) {
            // Writes the inherited width field; setRtcVideoSource calls this and setHeight before
            // the source is handed to the engine.
            this.mWidth = mWidth;
        }

        public void setHeight(int mHeight) {
            this.mHeight = mHeight;
        }

        @Override
        protected void onCapturerStopped() {
            // Stopping and closing both clear the flag, so whichever one the engine calls first
            // halts pushing.
            mVideoFrameConsumerReady = false;
        }

        @Override
        protected void onCapturerClosed() {
            mVideoFrameConsumerReady = false;
        }

        @Override
        public int getBufferType() {
            return MediaIO.BufferType.BYTE_ARRAY.intValue();
        }
    }
}
