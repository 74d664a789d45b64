/*
 * Runs the live RTC engine on one dedicated looper thread and lets any thread call into it. Each
 * engine method first checks whether it is on that thread. If not, it packs its arguments into a
 * Message; the nested handler unpacks them on the worker thread and calls the same method again,
 * which then takes the direct branch. getInstance starts the static instance and blocks until run
 * has built the handler and initialized the engine. deInitWorkerThread ends it through exit and
 * join. EngineConfig records the channel, role and video settings last applied.
 */
package com.talreren.live.base.worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.talreren.live.base.engine.ILiveEngine;
import com.talreren.live.base.entity.EngineConfig;
import com.talreren.live.base.entity.EngineInitArgs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerThread extends Thread {

    private static final Logger log = LoggerFactory.getLogger(WorkerThread.class);

    private Context mContext;
    private ILiveEngine mLiveEngine;
    /**
     * Volatile so the polling in waitForReady sees the write from run; it also publishes
     * mWorkerHandler, which run assigns before setting this flag.
     */
    private volatile boolean mReady;

    /**
     * Changed by the dispatched methods on the worker thread, but getEngineConfig returns the same
     * object to any caller.
     */
    private EngineConfig mEngineConfig = new EngineConfig();

    /**
     * Quit uses its own 0x1010 code, apart from the engine actions built on 0x2010.
     */
    private static final int ACTION_WORKER_THREAD_QUIT = 0X1010; // quit

    private static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;

    /**
     * Action codes are offsets from the join code: leave is 0x2011, and release camera render at
     * +16 is 0x2020.
     */
    private static final int ACTION_WORKER_LEAVE_CHANNEL = ACTION_WORKER_JOIN_CHANNEL + 1;

    private static final int ACTION_WORKER_CONFIG_ENGINE_DEFAULT = ACTION_WORKER_JOIN_CHANNEL + 2;

    private static final int ACTION_WORKER_CONFIG_ENGINE_CUSTOM = ACTION_WORKER_JOIN_CHANNEL + 3;

    private static final int ACTION_WORKER_PREVIEW = ACTION_WORKER_JOIN_CHANNEL + 4;

    private static final int ACTION_WORKER_MUTEALL = ACTION_WORKER_JOIN_CHANNEL + 5;

    private static final int ACTION_WORKER_CONFIG_ENGINE_VOICE = ACTION_WORKER_JOIN_CHANNEL + 6;

    private static final int ACTION_WORKER_MUTEALL_AUDIO = ACTION_WORKER_JOIN_CHANNEL + 7;

    private static final int ACTION_WORKER_START_AUDIO_MIXING = ACTION_WORKER_JOIN_CHANNEL + 8;

    private static final int ACTION_WORKER_STOP_AUDIO_MIXING = ACTION_WORKER_JOIN_CHANNEL + 9;

    private static final int ACTION_WORKER_RELEASE_CAMERA_RENDER = ACTION_WORKER_JOIN_CHANNEL + 16;

    private static final int ACTION_WORKER_INIT_ENGINE = ACTION_WORKER_JOIN_CHANNEL + 17;

    private WorkerThreadHandler mWorkerHandler;

    private EngineInitArgs initArgs;

    private int mChannelProfile;

    /**
     * Process-wide instance; replaced when a finished thread is restarted and cleared by
     * deInitWorkerThread.
     */
    private static WorkerThread workerThread;

    /**
     * Three cases. With no instance, one is created, started and waited on until ready. A live
     * instance gets a posted task that swaps in the new engine and init args and initializes the
     * engine, but only if the engine class differs from the current one. A finished instance is
     * replaced by a new thread. A non-empty uid that is not a decimal int makes Integer.parseInt
     * throw.
     */
    public static synchronized WorkerThread getInstance(final ILiveEngine liveEngine, final EngineInitArgs initArgs) {
        if (workerThread == null) {
            synchronized (WorkerThread.class) {
                if (workerThread == null) {
                    workerThread = new WorkerThread();
                    workerThread.mLiveEngine = liveEngine;
                    workerThread.initArgs = initArgs;
                    workerThread.mEngineConfig.mUid = TextUtils.isEmpty(initArgs.uid) ? 0 : Integer.parseInt(initArgs.uid);
                    workerThread.start();
                    // Blocks the caller until run has created the handler and initialized the
                    // engine, so the returned thread can accept messages at once.
                    workerThread.waitForReady();
                    Log.d("WorkerThread", "WorkerThread == null");
                }
            }
        } else if (workerThread.isAlive()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread, so the engine swap is ordered with the other
                    // queued engine calls.
                    if (workerThread.mLiveEngine.getClass() == liveEngine.getClass()) {
                        return;
                    }
                    workerThread.mLiveEngine = liveEngine;
                    workerThread.initArgs = initArgs;
                    workerThread.mEngineConfig.mUid = TextUtils.isEmpty(initArgs.uid) ? 0 : Integer.parseInt(initArgs.uid);

                    workerThread.mLiveEngine.iniRTCEngine(initArgs);
                }
            };
            // The swap happens later on the worker thread; this method returns the existing
            // instance before it is done.
            workerThread.post(runnable);
        } else {
            workerThread = new WorkerThread();
            workerThread.mLiveEngine = liveEngine;
            workerThread.initArgs = initArgs;
            workerThread.mEngineConfig.mUid = TextUtils.isEmpty(initArgs.uid) ? 0 : Integer.parseInt(initArgs.uid);

            workerThread.start();
            workerThread.waitForReady();
            Log.d("WorkerThread", "WorkerThread dead and restart!!");
        }
        return workerThread;
    }

    /**
     * Works on the static instance rather than this. Returns -1 when no instance exists. Otherwise
     * the runnable runs inline on the worker thread or is queued from other threads. It returns 0
     * even when the handler is not yet created and nothing was queued.
     */
    public int post(Runnable runnable) {
        if (workerThread == null) {
            return -1;
        }
        if (Thread.currentThread() != workerThread) {
            if (workerThread.mWorkerHandler != null) {
                workerThread.mWorkerHandler.post(runnable);
                Log.d("WorkerThread", "WorkerThread isAlive and post");
            }
        } else {
            if (runnable != null) {
                runnable.run();
                Log.d("WorkerThread", "WorkerThread isAlive and run");
            }

        }
        return 0;
    }

    public static WorkerThread getInstance() {
        return workerThread;
    }

    /**
     * exit from another thread only queues the quit message; join then waits until the worker
     * handles it, quits its looper and leaves run, and only after that is the static cleared.
     */
    public synchronized void deInitWorkerThread() {
        if (workerThread != null) {
            workerThread.exit();
            try {
                workerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            workerThread = null;
        }
    }

    private WorkerThread() {

    }

    /**
     * Polls the volatile flag every 20 ms; an interrupt is printed and the wait goes on, so this
     * returns only once run has set the flag.
     */
    public final void waitForReady() {
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            log.debug("wait for " + WorkerThread.class.getSimpleName());
        }
    }

    @Override
    public void run() {
        log.trace("start to run");
        // The looper must exist before the handler is created, because the handler binds to the
        // looper of the thread that constructs it.
        Looper.prepare();

        mWorkerHandler = new WorkerThreadHandler(this);

        ensureRtcEngineReadyLock();

        // Engine initialization happens on this thread before the ready flag is set, so callers of
        // waitForReady never see a ready thread with an uninitialized engine.
        mLiveEngine.iniRTCEngine(initArgs);

        mReady = true;

        // Blocks here dispatching messages until exit quits the looper.
        Looper.loop();
    }

    /**
     * Runs on the calling thread, not through the handler. It leaves the current channel before
     * changing the profile and does not touch EngineConfig.
     */
    public void setChannelProfile(int mChannelProfile) {
        this.mChannelProfile = mChannelProfile;
        mLiveEngine.leaveChannel();
        mLiveEngine.setChannelProfile(mChannelProfile);
    }

    public void setDefaultAudioRouteToSpeakerPhone(boolean defaultToSpeaker) {
        mLiveEngine.setDefaultAudioRouteToSpeakerPhone(defaultToSpeaker);
    }

    public void setEnableSpeakerphone(boolean enableSpeaker) {
        mLiveEngine.setEnableSpeakerphone(enableSpeaker);
    }

    /**
     * Off-thread calls pack channel and token into a String array and the uid into arg1; the
     * handler unpacks them in that order.
     */
    public final void joinChannel(final String channel, String accessToken, int optionalUid) {
        if (Thread.currentThread() != this) {
            log.warn("joinChannel() - worker thread asynchronously " + channel + " " + optionalUid);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_JOIN_CHANNEL;
            envelop.obj = new String[]{channel, accessToken};
            envelop.arg1 = optionalUid;
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        // A recorded channel means a join is in effect, so it is left and the config reset first;
        // the new channel is recorded only after the join call.
        if (mEngineConfig.mChannel != null) {
            mLiveEngine.leaveChannel();
            mEngineConfig.reset();
        }
        mLiveEngine.joinChannel(accessToken, channel, "", optionalUid);
        mEngineConfig.mChannel = channel;

        log.debug("joinChannel " + channel + " " + optionalUid);
    }

    public final void leaveChannel(String channel) {
        if (Thread.currentThread() != this) {
            log.warn("leaveChannel() - worker thread asynchronously " + channel);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_LEAVE_CHANNEL;
            envelop.obj = channel;
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        if (null != mLiveEngine) {
            mLiveEngine.leaveChannel();
        }

        // Read before reset so the log still shows the role that was in effect.
        int clientRole = mEngineConfig.mClientRole;
        mEngineConfig.reset();

        log.debug("leaveChannel " + channel + " " + clientRole);
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    /**
     * Passes only clientRole on to the single-argument form, which does the thread dispatch.
     */
    public final void configEngineOfPureVoice(int clientRole, int profileMode, int mNullFilterId) {
        configEngineOfPureVoice(clientRole);
    }

    @Deprecated
    public final void configEngineOfPureVoice(int clientRole) {
        if (Thread.currentThread() != this) {
            log.warn("configEngine() - worker thread asynchronously " + clientRole);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_CONFIG_ENGINE_VOICE;
            envelop.obj = new Object[]{clientRole};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        mEngineConfig.mClientRole = clientRole;
        mLiveEngine.setClientRole(clientRole);
    }

    public final void configEngine(int clientRole, int videoProfile) {
        configEngine(clientRole, videoProfile, "");
    }

    @Deprecated
    public final void configEngine(int clientRole, int videoProfile, String mDefaultCamera) {
        if (Thread.currentThread() != this) {
            log.warn("configEngine() - worker thread asynchronously " + clientRole + " " + videoProfile);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_CONFIG_ENGINE_DEFAULT;
            envelop.obj = new Object[]{clientRole, videoProfile, mDefaultCamera};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        // Profile mode 0 marks a preset video profile, while configEngineEx stores 1 together with
        // explicit width, height, fps and bitrate.
        mEngineConfig.mProfileMode = 0;
        mEngineConfig.mClientRole = clientRole;
        mEngineConfig.mVideoProfile = videoProfile;
        mLiveEngine.setVideoProfile(videoProfile, true);
        mLiveEngine.setClientRole(clientRole);
    }

    public final void configEngineEx(int clientRole, int width, int height, int frameRate, int bitRate) {
        configEngineEx(clientRole, width, height, frameRate, bitRate, "");
    }

    @Deprecated
    public final void configEngineEx(int clientRole, int width, int height, int frameRate, int bitRate, String mDefaultCamera) {
        if (Thread.currentThread() != this) {
            log.warn("configEngineEx() - worker thread asynchronously " + width + " " + height + " " + frameRate + " " + bitRate);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_CONFIG_ENGINE_CUSTOM;
            envelop.obj = new Object[]{clientRole, width, height, frameRate, bitRate, mDefaultCamera};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        mEngineConfig.mProfileMode = 1;
        mEngineConfig.mClientRole = clientRole;
        mEngineConfig.mWidth = width;
        mEngineConfig.mHeight = height;
        mEngineConfig.mFps = frameRate;
        mEngineConfig.mBitrate = bitRate;
        mLiveEngine.setClientRole(clientRole);
        mLiveEngine.setVideoProfileEx(width, height, frameRate, bitRate);
    }

    /**
     * When called off the worker thread, view must be a SurfaceView, because the handler casts it
     * back to that type.
     */
    public final void preview(boolean start, View view, int uid) {
        if (Thread.currentThread() != this) {
            // Masking with 0xFFFFFFFFL logs the uid as unsigned, so -1 appears as 4294967295.
            log.warn("preview() - worker thread asynchronously " + start + " " + view + " " + (uid & 0xFFFFFFFFL));
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_PREVIEW;
            envelop.obj = new Object[]{start, view, uid};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        // Starting binds the view before starting preview; stopping reverses that order and then
        // unbinds with a null view.
        if (start) {
            mLiveEngine.setupLocalVideo(view, 1, uid);
            mLiveEngine.startPreview();
        } else {
            mLiveEngine.stopPreview();
            mLiveEngine.setupLocalVideo(null, 1, uid);
        }
    }

    public void releaseCameraRender() {
        if (Thread.currentThread() != this) {
            log.warn("releaseCameraRender() - worker thread asynchronously ");
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_RELEASE_CAMERA_RENDER;
            mWorkerHandler.sendMessage(envelop);
            return;
        }
        ensureRtcEngineReadyLock();
        mLiveEngine.releaseCameraRender();
    }

    /**
     * The flag mutes or unmutes local video and local audio together.
     */
    public final void muteAll(boolean isMuteAudio) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_MUTEALL;
            envelop.obj = new Object[]{isMuteAudio};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        if (isMuteAudio) {
            mLiveEngine.muteLocalVideoStream(true);
            mLiveEngine.muteLocalAudioStream(true);
        } else {
            mLiveEngine.muteLocalVideoStream(false);
            mLiveEngine.muteLocalAudioStream(false);
        }
    }

    /**
     * Mutes or unmutes every remote audio stream together with the local one, leaving video alone.
     */
    public final void muteAllAudio(boolean isMuteAudio) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_MUTEALL_AUDIO;
            envelop.obj = new Object[]{isMuteAudio};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        if (isMuteAudio) {
            mLiveEngine.muteAllRemoteAudioStreams(true);
            mLiveEngine.muteLocalAudioStream(true);
        } else {
            mLiveEngine.muteAllRemoteAudioStreams(false);
            mLiveEngine.muteLocalAudioStream(false);
        }
    }

    public final void startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_START_AUDIO_MIXING;
            envelop.obj = new Object[]{filePath, loopback, replace, cycle};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        mLiveEngine.startAudioMixing(filePath, loopback, replace, cycle);
    }

    public final void stopAudioMixing() {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_STOP_AUDIO_MIXING;
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        mLiveEngine.stopAudioMixing();
    }

    /**
     * This and the audio mixing calls below run directly on the calling thread without dispatch,
     * unlike start and stop mixing.
     */
    public final void pauseAudioMixing() {
        mLiveEngine.pauseAudioMixing();
    }

    public final void resumeAudioMixing() {
        mLiveEngine.resumeAudioMixing();
    }

    public final void adjustAudioMixingVolume(int volume) {
        mLiveEngine.adjustAudioMixingVolume(volume);
    }

    public final long getAudioMixingDuration() {
        return mLiveEngine.getAudioMixingDuration();
    }

    public final long getAudioMixingCurrentPosition() {
        return mLiveEngine.getAudioMixingCurrentPosition();
    }

    public ILiveEngine getmLiveEngine() {
        return mLiveEngine;
    }

    /**
     * Off the worker thread this only queues a quit message; on it, the teardown below runs in
     * place.
     */
    public final void exit() {
        if (Thread.currentThread() != this) {
            log.warn("exit() - exit app thread asynchronously");
            mWorkerHandler.sendEmptyMessage(WorkerThread.ACTION_WORKER_THREAD_QUIT);
            return;
        }

        mReady = false;
        // Pending messages are dropped first, so no queued engine call runs against the engine
        // being destroyed.
        mWorkerHandler.removeCallbacksAndMessages(null);

        log.debug("exit() > start");

        Looper looper = Looper.myLooper();
        if (null != looper) {
            // quit lets the current message finish; after that Looper.loop returns and run ends.
            looper.quit();
        }

        // With the handler detached from the thread, any message still delivered is logged and
        // dropped instead of calling into the destroyed engine.
        mWorkerHandler.release();
        mLiveEngine.destroy();
        mContext = null;

        log.debug("exit() > end");
    }

    public void ensureRtcEngineReadyLock() {

    }

    /**
     * Static nested class, so it reaches the thread only through a field that release can clear.
     */
    private static final class WorkerThreadHandler extends Handler {

        private WorkerThread mWorkerThread;

        WorkerThreadHandler(WorkerThread thread) {
            this.mWorkerThread = thread;
        }

        public void release() {
            mWorkerThread = null;
        }

        /**
         * Each case casts msg.obj back to the array type and element order its sender packed,
         * relying on unboxing for int and boolean entries; codes with no case are ignored.
         */
        @Override
        public void handleMessage(Message msg) {

            if (mWorkerThread == null) {
                log.warn("handler is already released! " + msg.what);
                return;
            }

            switch (msg.what) {
                case ACTION_WORKER_JOIN_CHANNEL: {
                    String[] data = (String[]) msg.obj;
                    mWorkerThread.joinChannel(data[0], data[1], msg.arg1);
                    break;
                }

                case ACTION_WORKER_LEAVE_CHANNEL: {
                    String channel = (String) msg.obj;
                    mWorkerThread.leaveChannel(channel);
                    break;
                }

                case ACTION_WORKER_CONFIG_ENGINE_VOICE: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.configEngineOfPureVoice((int) data[0]);
                    break;
                }

                case ACTION_WORKER_CONFIG_ENGINE_DEFAULT: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.configEngine((int) data[0], (int) data[1], (String) data[2]);
                    break;
                }

                case ACTION_WORKER_CONFIG_ENGINE_CUSTOM: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.configEngineEx((int) data[0], (int) data[1], (int) data[2], (int) data[3], (int) data[4], (String) data[5]);
                    break;
                }

                case ACTION_WORKER_PREVIEW: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.preview((boolean) data[0], (SurfaceView) data[1], (int) data[2]);
                    break;
                }

                case ACTION_WORKER_MUTEALL: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.muteAll((boolean) data[0]);
                    break;
                }

                case ACTION_WORKER_MUTEALL_AUDIO: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.muteAllAudio((boolean) data[0]);
                    break;
                }

                case ACTION_WORKER_START_AUDIO_MIXING: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.startAudioMixing((String) data[0], (boolean) data[1], (boolean) data[2], (int) data[3]);
                    break;
                }

                case ACTION_WORKER_STOP_AUDIO_MIXING: {
                    mWorkerThread.stopAudioMixing();
                    break;
                }

                case ACTION_WORKER_RELEASE_CAMERA_RENDER: {
                    mWorkerThread.releaseCameraRender();
                    break;
                }

                // Sent by exit from another thread; calling exit here takes its on-thread branch.
                case ACTION_WORKER_THREAD_QUIT: {
                    mWorkerThread.exit();
                    break;
                }
            }
        }
    }
}
