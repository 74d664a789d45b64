/*
 * Wraps the engine held by WorkerThread behind one shared LiveProxy, reached through instance,
 * that configures the engine, joins, leaves and switches channels, and forwards engine events to a
 * single listener. initLiveEngine stores the LiveParams, configures the engine and then, on the
 * worker thread, installs the event handler and joins the room; most later calls read mParams and
 * so need it to have run first. Engine events arrive in the AGEventHandler built by
 * setEngineEventHandler, which logs them, records first-frame uids in pendingMap while no listener
 * is set, and dispatches join results on the main thread by role and LiveVideoManager.ROOM_STATUS.
 * Combining, cross-channel relay with up to three retries, CDN transcoding and role changes all
 * build on the same stored parameters and listener.
 */
package com.talreren.live_common.live_base

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talreren.base.util.NetworkUtils
import com.talreren.base.util.ZAArray
import com.talreren.business.constants.LiveVideoConstants
import com.talreren.business.utils.ZAUtils
import com.talreren.common.application.BaseApplication
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.lib.datasystem.DataSystem
import com.talreren.lib.kit.developer.util.PCLog
import com.talreren.live.base.engine.AGEventHandler
import com.talreren.live.base.entity.Constant
import com.talreren.live.base.entity.EngineInitArgs
import com.talreren.live.base.entity.LiveCommonEntity
import com.talreren.live.base.worker.WorkerThread
import com.talreren.live.live_base.AgoraVideoProfile
import com.talreren.live.live_base.AnchorVideoViewListener
import com.talreren.live.live_base.BaseVideoViewListener
import com.talreren.live.live_base.LiveParams
import com.talreren.live.live_base.LiveVideoManager
import com.talreren.live.live_base.Seat
import com.talreren.live.live_base.ViceAnchorVideoViewListener
import com.talreren.log.LogUtils
import com.talreren.log.StackTraceUtils
import com.talreren.zaloggo.api.ZALoggoFormat
import com.talreren.zaloggo.utils.JsonUtils
import io.agora.impl.LiveEngineImpl
import io.agora.rtc.live.LiveTranscoding
import java.util.concurrent.ConcurrentHashMap

class LiveProxy {

    /**
     * Single receiver of forwarded engine events; anchorViewListener and viceAnchorViewListener
     * return it only when it implements the narrower interface, otherwise null, so role-specific
     * callbacks are dropped for other listener types.
     */
    var mListener: BaseVideoViewListener? = null
    private var mParams: LiveParams? = null
    /**
     * Held as Any and cast to LiveTranscoding where used; it is built at most once in
     * setVideoCompositingLayout while null, cleared in releaseWithoutLeave, and its presence is
     * what lets setPublisher start a CDN push.
     */
    private var liveTranscoding: Any? = null
    /**
     * Posts listener callbacks to the main thread; releaseWithoutLeave removes everything still
     * queued on it, so callbacks pending from the old session never run.
     */
    private var mMainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set by initLiveEngine and attached to the statistics reports, with 0 substituted when it is
     * null.
     */
    private var mEngineType: Int? = ENGINE_TYPE_AGORA
    /**
     * Assigned only in onJoinChannelSuccess; the first-frame handlers and onAcrossChannelSuccess
     * read it, so they depend on a join having succeeded earlier.
     */
    private lateinit var currentChannel: String//当前channel
    /**
     * Set by audience2HostChannel and left again by audienceGoBack and anchorGoBackWhenTimeOut;
     * handleJoinChannel compares the joined channel with it while ROOM_STATUS is 1.
     */
    var hostChannel: String? = null//主播的channel
    /**
     * Set by acceptCombineInviting; converted to an integer for onCombineSuccess after a relay
     * succeeds and used as the channel to leave in stopRoomCombine.
     */
    var mHostId: String? = null//主播id

    /**
     * Arguments of the last acrossChannel call, kept so reAcrossChannel can resend exactly the
     * same relay request after an error.
     */
    private var srcChannel: String? = null
    private var srcToken: String? = null
    private var srcUid: Int? = null
    private var dstChannel: String? = null
    private var dstToken: String? = null
    private var dstUid: Int? = null
    private var dstAnchorId: String? = null
    /**
     * Retries made since the last acrossChannel; reAcrossChannel stops once it reaches 3, and
     * acrossChannel resets it to 0.
     */
    private var reAcrossCount: Int = 0
    /**
     * Caller description captured by initLiveEngine from the stack trace and attached to both the
     * join-success and the error reports.
     */
    private var mCallSource: String? = null
    /**
     * Maps a channel name to uids recorded for it; filled by addPendingStream, by first-frame
     * callbacks while no listener is attached, and by changeRole. addPendingStream,
     * deletePendingStream and the engine callbacks lock on the map itself so each check-then-add
     * runs as one step.
     */
    val pendingMap: ConcurrentHashMap<String, ZAArray<Int>> = ConcurrentHashMap()

    /**
     * Created once and reused; every setEngineEventHandler call registers this same instance with
     * whichever engine is current.
     */
    private var agEventHandler: AGEventHandler? = null

    /**
     * Read-only access to the parameters stored by initLiveEngine; null until it has run.
     */
    val params: LiveParams?
        get() = mParams

    /**
     * Builds the handler on the first call only, then registers it with the engine WorkerThread
     * holds now; initLiveEngine calls it on the worker after configEngine, so an engine re-created
     * there also receives the handler.
     */
    private fun setEngineEventHandler() {
        if (agEventHandler == null) {
            agEventHandler = object : AGEventHandler() {
                override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                    DataSystem.code("live").toFile("LiveProxy onJoinChannelSuccess. channel:$channel, uid:$uid")

                    // Keeps only the joined channel's uid list and drops every other channel's
                    // list. Example: map {A:[5], B:[7]} and a join of B leaves {B:[7]}; a join of
                    // C leaves the map empty.
                    synchronized(pendingMap) {
                        val array = pendingMap[channel]
                        pendingMap.clear()
                        if (array != null) {
                            pendingMap.put(channel, array)
                        }
                    }
                    // Assigned before handleJoinChannel so that later first-frame callbacks file
                    // their uids under this channel.
                    currentChannel = channel
                    handleJoinChannel(channel, uid)

                    // Queues a success report with engine type (0 if null), network type, caller
                    // and channel; access point 1 marks success, while onError reports use 0.
                    UnifiedStatisticsReporter.createReport().setResourceKey(RTC_ENGINE_RESOURCE_KEY)
                            .setAccessPoint(1).setExtString1("join channel success")
                            .setExtInt1(mEngineType ?: 0)
                            .setExtInt2(NetworkUtils.getNetworkType(BaseApplication.context))
                            .setExtString2(mCallSource)
                            .setExtString3(channel).cacheData()
                }

                override fun onLeaveChannel(stats: LiveCommonEntity.RtcStats?) {
                    DataSystem.code("live").toFile("LiveProxy onLeaveChannel.")
                    mListener?.onLeaveChannel(stats)
                }


                override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
                    DataSystem.code("live")
                            .toFile("LiveProxy onFirstRemoteVideoDecoded, uid:$uid, height:$height, elapsed:$elapsed")
                    // With no listener attached the uid is stored under currentChannel so the
                    // event is kept; with a listener it is forwarded directly, and the forward
                    // below does nothing when mListener is null.
                    if (mListener == null) {
                        synchronized(pendingMap) {
                            if (pendingMap[currentChannel] == null) {
                                pendingMap.put(currentChannel, ZAArray())
                            }
                            val o = pendingMap[currentChannel]
                            o!!.add(uid)
                        }
                    }
                    mListener?.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
                }

                override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
                    DataSystem.code("live").toFile("LiveProxy onFirstRemoteAudioFrame, uid:$uid, elapsed:$elapsed")
                    // Same buffering as for video decoding: the uid is queued under currentChannel
                    // only while no listener is attached.
                    if (mListener == null) {
                        synchronized(pendingMap) {
                            if (pendingMap[currentChannel] == null) {
                                pendingMap.put(currentChannel, ZAArray())
                            }
                            val o = pendingMap[currentChannel]
                            o!!.add(uid)
                        }
                    }
                    mListener?.onFirstRemoteAudioFrame(uid, elapsed)
                }

                override fun onUserOffline(uid: Int, reason: Int) {
                    DataSystem.code("live").toFile("LiveProxy onUserOffline, uid:$uid, reason:$reason")
                    // Forwards only when the offline uid equals anchorId parsed to Int and reason
                    // is 1; other users and reasons are only logged. Requires mParams to be set
                    // and anchorId to be numeric.
                    if (uid == mParams!!.roomParams.anchorId.toInt() && reason == 1)
                        mListener?.onUserOffline(uid)//主播掉线
                }

                override fun onConnectionInterrupted() {
                    super.onConnectionInterrupted()
                }

                override fun onAcrossChannelSuccess() {
                    val runnable = Runnable {
                        // Reports a combine success only for the anchor while ROOM_STATUS is 2,
                        // passing currentChannel and mHostId converted by ZAUtils.string2Integer.
                        if (isAnchor && LiveVideoManager.ROOM_STATUS == 2) {
                            val listener = anchorViewListener
                            listener?.onCombineSuccess(currentChannel, ZAUtils.string2Integer(mHostId))

                        }
                    }
                    // Runs inline when already on the main thread, otherwise posts to a new
                    // main-looper Handler, so the listener is always called on the main thread.
                    if (Thread.currentThread() === Looper.getMainLooper().thread) {
                        runnable.run()
                    } else {
                        Handler(Looper.getMainLooper()).post(runnable)
                    }
                }

                // Each relay error triggers reAcrossChannel, which resends the stored request
                // until three retries have been spent.
                override fun onAcrossChannelError() {
                    reAcrossChannel()
                }

                override fun onRemoteVideoStates(stats: LiveCommonEntity.RemoteVideoStats?) {

                }

                override fun onConnectionLost() {
                    DataSystem.code("live").toFile("LiveProxy onConnectionLost")
                    mListener?.onConnectionLost()
                }

                override fun onRejoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                    DataSystem.code("live").toFile("LiveProxy onRejoinChannelSuccess. channel:$channel, uid:$uid, elapsed:$elapsed")
                    mListener?.onRejoinChannel(channel, uid)
                }

                override fun onError(err: Int) {
                    DataSystem.code("live").toFile("LiveProxy onError:" + err)
                    // Maps the engine code to a listener error first, then queues a failure report
                    // carrying the serialized parameters and the raw code in ExtInt3.
                    handleError(err)

                    UnifiedStatisticsReporter.createReport().setResourceKey(RTC_ENGINE_RESOURCE_KEY)
                            .setAccessPoint(0).setExtString1("join channel error").setExtString2(mCallSource)
                            .setExtString3(JsonUtils.toJson(mParams))
                            .setExtInt1(mEngineType ?: 0)
                            .setExtInt2(NetworkUtils.getNetworkType(BaseApplication.context))
                            .setExtInt3(err).cacheData()
                }

                override fun onUserMuteAudio(uid: Int, muted: Boolean) {
                    DataSystem.code("live").toFile("LiveProxy onUserMuteAudio, uid:$uid, muted:$muted")
                    mListener?.onUserMuteAudio(uid, muted)
                }

                // Converts the JSON monitor payload with ZALoggoFormat and sends the result on; a
                // null payload is ignored.
                override fun onReport2MonitorInfo(json: String?) {
                    if (json != null) {
                        val zartcLog = ZALoggoFormat.getZARTCLog(json)
                        DataSystem.toServer(zartcLog)
                    }
                }

                override fun onSurfaceAndBeautyInit() {
                    mListener?.onSurfaceAndBeautyInit()
                }

                override fun onRoleChanged(oldRole: Int, newRole: Int) {
                    super.onRoleChanged(oldRole, newRole)
                    DataSystem.code("live").toFile("LiveProxy onRoleChanged, oldRole:" + oldRole + " newRole:" + newRole)
                }

                override fun onAudioVolumeIndication(speakers: Array<LiveCommonEntity.RoomAudioVolumeInfo>?, totalVolume: Int) {
                    // Posted to the main thread; mListener is read when the post runs, not when
                    // the event arrived, so a listener set in between still receives it.
                    mMainHandler.post {
                        mListener?.onAudioVolumeIndication(speakers, totalVolume)
                    }
                }
            }
        }

        // Registers even when the handler already existed; does nothing when WorkerThread or its
        // engine is null.
        WorkerThread.getInstance()?.getmLiveEngine()?.setEngineEventHandlerView(agEventHandler!!)
    }

    /**
     * Translates engine codes into listener codes and messages; codes not listed are only logged.
     * Example: 1001 becomes onError(3, ...), 101 and 110 become onError(10, ...), and 1003 gives 7
     * for the anchor and 5 otherwise.
     */
    private fun handleError(err: Int) {
        LogUtils.e("LiveEngine", "" + err)
        when (err) {
            10 -> mListener?.onError(10, "网络异常，请重试")

            17 -> mListener?.onError(25, "")

            101, 110 -> mListener?.onError(10, "进入房间失败！")

            1001, 1002 -> mListener?.onError(3, "网络异常，请重试")

            1003 -> if (isAnchor) {
                mListener?.onError(7, "无法打开摄像头 !")//摄像机打开失败
            } else {
                mListener?.onError(5, "无法打开摄像头 !")//摄像机打开失败
            }

            // These four codes reach only a ViceAnchorVideoViewListener, always as
            // onPlayError(1015) whatever the actual code; with any other listener they are
            // dropped.
            1008, 1009, 1010, 1015 -> {
                val listener = viceAnchorViewListener
                listener?.onPlayError(1015)
            }

            1018 -> if (isAnchor) {
                mListener?.onError(8, "无法打开麦克风 !")
            } else {
                mListener?.onError(6, "无法打开麦克风 !")
            }
        }
    }

    /**
     * 加入频道成功后，根据房间状态在主线程分发回调
     */
    private fun handleJoinChannel(channel: String, uid: Int) {
        // Runs the status-specific callbacks first and the generic onJoinChannelSuccess last, so
        // listeners see the specific event before the general one.
        val runnable = Runnable {
            WorkerThread.getInstance()?.adjustAudioMixingVolume(100)//调节混音音乐的音量

            // Anchor branches: status 2 reports a combine, 0 a publish success and 5 a return,
            // each only when the listener is an AnchorVideoViewListener; each check reads
            // ROOM_STATUS afresh.
            if (isAnchor && LiveVideoManager.ROOM_STATUS == 2) {
                val listener = anchorViewListener
                listener?.onCombineSuccess(channel, uid)
            }

            if (isAnchor && LiveVideoManager.ROOM_STATUS == 0) {
                val listener = anchorViewListener
                listener?.onAnchorPublishSuccess()
            }

            if (isAnchor && LiveVideoManager.ROOM_STATUS == 5) {
                val listener = anchorViewListener
                listener?.onComeBack(channel, uid)
            }

            // For the audience, status 1 reports joining the match room only when the joined
            // channel equals hostChannel as set by audience2HostChannel; status 3 below needs no
            // channel match.
            if (!isAnchor && LiveVideoManager.ROOM_STATUS == 1
                    && TextUtils.equals(channel, hostChannel) && viceAnchorViewListener != null) {
                val listener = viceAnchorViewListener
                listener?.onAudienceJoinMatchRoom(channel, uid)
            }

            if (!isAnchor && LiveVideoManager.ROOM_STATUS == 3 && viceAnchorViewListener != null) {
                val listener = viceAnchorViewListener
                listener?.onAudienceBackFromMatch(channel, uid)
            }

            mListener?.onJoinChannelSuccess()
        }
        // Same main-thread dispatch as onAcrossChannelSuccess, but through the shared
        // mMainHandler, so releaseWithoutLeave can cancel it if still queued.
        if (Thread.currentThread() === Looper.getMainLooper().thread) {
            runnable.run()
        } else {
            mMainHandler.post(runnable)
        }
    }

    /**
     * True when the engine config's client role is 1; false also when WorkerThread or its config
     * is missing, because null never equals 1.
     */
    val isBroadcaster: Boolean
        get() = WorkerThread.getInstance()?.engineConfig?.mClientRole == 1

    /**
     * Ensures a LiveEngineImpl engine exists, then queues audio and video setup on the worker
     * thread; returns at once when mParams is null. engineType only matters in the audio-only
     * branch.
     */
    private fun configEngine(enableVideo: Boolean, engineType: Int? = 0) {
        if (mParams == null) {
            return
        }
        val instance = WorkerThread.getInstance()
        // With no worker the engine is created synchronously; otherwise the check runs on the
        // worker and, if the engine is another implementation, releases it, detaches its handler
        // and creates a LiveEngineImpl.
        if (instance == null) {
            initAgoraEngine()
        } else {
            instance.post {
                if (instance.getmLiveEngine() !is LiveEngineImpl) {
                    release()
                    instance.getmLiveEngine()?.removeRtcEngineHandler()
                    initAgoraEngine()
                }
            }
        }
        // Fetched again because initAgoraEngine may have just created the instance above.
        val workerThread = WorkerThread.getInstance()
        workerThread?.post {
            val engineConfig = workerThread.engineConfig
            // The uid is memberId parsed to Int; a non-numeric id throws inside the posted task.
            engineConfig.mUid = mParams!!.roomParams.memberId.toInt()
            workerThread.getmLiveEngine().enableWebSdkInteroperability(true)
            // Video branch: starts preprocessing, enables and unmutes local audio and video, then
            // applies role, size, fps, bitrate and token from mParams.
            if (enableVideo) {
                workerThread.getmLiveEngine().isFUCapture(false)
                muteBeautyCamera(false)
                workerThread.getmLiveEngine().enableAudio()
                workerThread.getmLiveEngine().enableVideo()
                workerThread.getmLiveEngine().enableLocalVideo(true)

                workerThread.getmLiveEngine().muteLocalAudioStream(false)
                workerThread.getmLiveEngine().muteLocalVideoStream(false)

                workerThread.configEngineEx(mParams!!.roomParams.role
                        , mParams!!.videoParams.width
                        , mParams!!.videoParams.height
                        , mParams!!.videoParams.fps
                        , mParams!!.videoParams.bitrate
                        , mParams!!.roomParams.broadCasterToken)
                /*非主播身份时，默认开启美颜并设置摄像头类型*/ if (!isBroadcaster) {
                    Constant.isOpenBeauty = true
                    Constant.cameraType = 1
                }
            } else {
                // Only the default engine type explicitly disables video and mutes local video
                // here; other types rely on configEngineOfPureVoice alone.
                if (engineType != null && engineType == LiveProxy.ENGINE_TYPE_AGORA) {
                    workerThread.getmLiveEngine().enableAudio()
                    workerThread.getmLiveEngine().disableVideo()
                    workerThread.getmLiveEngine().enableLocalVideo(false)
                    workerThread.getmLiveEngine().muteLocalAudioStream(false)
                    workerThread.getmLiveEngine().muteLocalVideoStream(true)
                }

                workerThread.configEngineOfPureVoice(mParams!!.roomParams.role)
            }
        }
    }

    /**
     * Creates the shared worker with a new LiveEngineImpl, the application context, the app id
     * from mParams (null if mParams is null) and channel profile 1.
     */
    private fun initAgoraEngine() {
        val args = EngineInitArgs()
        args.context = BaseApplication.context
        args.appID =mParams?.roomParams?.agoraAppId
        args.channelProfile = 1
        WorkerThread.getInstance(LiveEngineImpl(), args)
    }

    /**
     * True only when mParams is set, role is 1 and anchorId equals memberId; a role-1 member who
     * is not the anchor counts as not anchor.
     */
    val isAnchor: Boolean
        get() {
            if (mParams != null) {
                if (mParams!!.roomParams.role == 1) {
                    val anchorId = mParams!!.roomParams.anchorId
                    return anchorId == mParams!!.roomParams.memberId
                }
            }
            return false
        }

    interface ICallback {
        fun callback()
    }

    /**
     * Must run before joins and most other calls. Stores params, configures the engine, then on
     * the worker installs the event handler, posts the callback to the main thread and may join
     * the room, in that order.
     */
    @JvmOverloads
    fun initLiveEngine(params: LiveParams, enableVideo: Boolean, callback: ICallback? = null, engineType: Int? = ENGINE_TYPE_AGORA) {
        // Captures the caller one frame up for the logs and statistics reports.
        mCallSource = StackTraceUtils.getStackTraceInfo(1)
        mEngineType = engineType
        DataSystem.code("live").toFile("LiveProxy initLiveEngine params:${JsonUtils.toJson(params)}, " +
                "enableVideo:$enableVideo, engineType:$engineType \ncall fun:$mCallSource")
        mParams = params
        // Role 1 pre-registers its own uid under the room channel; the first successful join keeps
        // this list only if the joined channel equals the room.
        if (params.roomParams.role == 1) {
            addPendingStream(params.roomParams.room, params.roomParams.memberId.toInt())
        }
        configEngine(enableVideo, engineType)
        val workerThread = WorkerThread.getInstance()
        workerThread?.post {
            setEngineEventHandler()
            mMainHandler.post {
                if (callback != null) {
                    callback.callback()
                }
            }

            // Joins only when room is non-empty, not "0", has a channel key, and differs from
            // engineConfig.mChannel, so repeating initLiveEngine for the channel already joined
            // does not join again.
            if (!TextUtils.isEmpty(params.roomParams.room) && params.roomParams.room != "0" && !TextUtils.isEmpty(params.roomParams.channelKey)) {
                if (!TextUtils.equals(params.roomParams.room, WorkerThread.getInstance()!!.engineConfig.mChannel)) {
                    joinChannel()
                }
            }
        }
    }

    /**
     * Turns on local video, audio and preprocessing, adds a full-size renderer view (-1 is
     * MATCH_PARENT) to viewGroup and starts preview into it; throws when no worker exists. The
     * view is returned so the caller can remove it.
     */
    fun previewInto(viewGroup: ViewGroup): View {
        WorkerThread.getInstance()!!.getmLiveEngine().enableLocalVideo(true);
        WorkerThread.getInstance()!!.getmLiveEngine().enableAudio()
        muteBeautyCamera(false);
        val view = WorkerThread.getInstance()!!.getmLiveEngine().createLocalRendererView(viewGroup.context.applicationContext)
        viewGroup.addView(view, FrameLayout.LayoutParams(-1, -1))
        WorkerThread.getInstance()!!.preview(true, view, 0)
        return view
    }

    /**
     * Adds uid to the channel's list, creating the list if absent; returns false when the uid is
     * already there. Example: addPendingStream("A", 5) twice returns true, then false, leaving one
     * entry.
     */
    fun addPendingStream(channel: String, uid: Int): Boolean {
        synchronized(pendingMap) {
            if (pendingMap[channel] == null) {
                pendingMap.put(channel, ZAArray())
            }
            val o = pendingMap[channel]
            if (o!!.contains(uid)) {
                return false
            } else {
                val o = pendingMap[channel]
                o!!.add(uid)
                return true
            }
        }
    }

    /**
     * Returns false when the channel has no list; otherwise returns the result of removing uid
     * from it. An emptied list stays in the map.
     */
    fun deletePendingStream(channel: String, uid: Int): Boolean {
        synchronized(pendingMap) {
            if (pendingMap[channel] == null) {
                return false
            }
            val o = pendingMap[channel]
            return o!!.remove(uid)
        }
    }

    /**
     * Queued on the worker; room, channel key and uid are read when the task runs, so changes to
     * mParams made before then take effect.
     */
    fun joinChannel() {
        val instance = WorkerThread.getInstance()
        instance?.post {
            DataSystem.code("live").toFile("LiveProxy joinChannel. channel:" + mParams!!.roomParams.room +
                    ", uid:" + WorkerThread.getInstance()!!.engineConfig.mUid)
            instance.joinChannel(mParams!!.roomParams.room, mParams!!.roomParams.channelKey, WorkerThread.getInstance()!!.engineConfig.mUid)
        }
    }

    /**
     * Re-applies the stored role, video size, fps, bitrate and token on the worker thread.
     */
    fun configEngineEx() {
        val instance = WorkerThread.getInstance()
        instance?.post {
            DataSystem.code("live").toFile("LiveProxy configEngineEx. role:" + mParams!!.roomParams.role)
            instance.configEngineEx(mParams!!.roomParams.role
                    , mParams!!.videoParams.width
                    , mParams!!.videoParams.height
                    , mParams!!.videoParams.fps
                    , mParams!!.videoParams.bitrate
                    , mParams!!.roomParams.broadCasterToken)
        }
    }

    fun release() {
        DataSystem.code("live").toFile("LiveProxy release \ncall fun:" + StackTraceUtils.getStackTraceInfo(1))
        val instance = WorkerThread.getInstance()
        // Read before leaveChannel, which resets the engine config this value comes from.
        val mChannel = instance?.engineConfig?.mChannel
        leaveChannel(mChannel)
        releaseWithoutLeave()
    }

    /**
     * Releases camera rendering, stops preview only while the role is 1, drops queued main-thread
     * callbacks and clears the transcoding layout so the next setVideoCompositingLayout builds a
     * fresh one; the channel stays joined.
     */
    fun releaseWithoutLeave() {
        DataSystem.code("live").toFile("LiveProxy releaseWithoutLeave \ncall fun:" + StackTraceUtils.getStackTraceInfo(1))
        releaseCamera()
        if (isBroadcaster) {
            WorkerThread.getInstance()?.preview(false, null, 0)
        }
        mMainHandler.removeCallbacksAndMessages(null)
        liveTranscoding = null
    }


    @JvmOverloads
    fun leaveChannel(channel: String? = null) {
        DataSystem.code("live").toFile("LiveProxy leaveChannel \ncall fun:" + StackTraceUtils.getStackTraceInfo(1))
        WorkerThread.getInstance()?.leaveChannel(channel)
        WorkerThread.getInstance()?.engineConfig?.reset()
    }

    fun muteAll() {
        WorkerThread.getInstance()?.muteAll(true)
    }

    fun startAll() {
        WorkerThread.getInstance()?.muteAll(false)
    }

    private fun releaseCamera() {
        WorkerThread.getInstance()?.getmLiveEngine()?.releaseCameraRender()
    }


    private fun setVideoCamera(cameraFacing: Int) {
        WorkerThread.getInstance()?.getmLiveEngine()?.setVideoCamera(cameraFacing)
    }

    //重开摄像头
    fun restartCamera() {
        WorkerThread.getInstance()?.getmLiveEngine()?.reStartCamera()
    }

    fun enableLocalVideo(enable: Boolean) {
        WorkerThread.getInstance()?.getmLiveEngine()?.enableLocalVideo(enable)
    }

    //切换摄像头
    fun switchCamera() {
        WorkerThread.getInstance()?.getmLiveEngine()?.switchCamera()
    }

    fun muteRemoteAudioStream(uid: Int, mute: Boolean) {
        WorkerThread.getInstance()?.getmLiveEngine()?.muteRemoteAudioStream(uid, mute)
    }

    fun muteRemoteVideoStream(uid: Int, mute: Boolean) {
        WorkerThread.getInstance()?.getmLiveEngine()?.muteRemoteVideoStream(uid, mute)
    }

    /**
     * Unlike the neighbouring mute calls, throws when no worker exists instead of doing nothing.
     */
    fun muteLocalVideoStream(mute: Boolean) {
        WorkerThread.getInstance()!!.getmLiveEngine().muteLocalVideoStream(mute)
    }

    /**
     * Builds the CDN layout once, for the anchor only, when an RTMP URL is set and the engine is a
     * LiveEngineImpl; later calls do nothing until releaseWithoutLeave clears it. Seat values are
     * fractions of the output: width 720 with seat.x 0.5 and seat.width 0.25 gives x 360 and width
     * 180.
     */
    fun setVideoCompositingLayout(seats: ZAArray<Seat>) {
        if (mParams != null) {
            if (mParams!!.roomParams != null) {
                DataSystem.code("live").toFile(TAG + " 旁路推流 setVideoCompositingLayout rtmpurl=" + mParams!!.roomParams.agoraRTMPUrl)
                if (!TextUtils.isEmpty(mParams!!.roomParams.agoraRTMPUrl)) {
                    if (isAnchor) {
                        if (liveTranscoding == null) {
                            if (!TextUtils.isEmpty(mParams!!.roomParams.agoraRTMPUrl)) {
                                if (WorkerThread.getInstance()!!.getmLiveEngine() is LiveEngineImpl) {
                                    // 图像拼接
                                    liveTranscoding = LiveTranscoding()
                                    (liveTranscoding as LiveTranscoding).width = mParams!!.roomParams.cdnVideoWidth
                                    (liveTranscoding as LiveTranscoding).height = mParams!!.roomParams.cdnVideoHeight
                                    (liveTranscoding as LiveTranscoding).videoFramerate = mParams!!.roomParams.cdnVideoFps
                                    (liveTranscoding as LiveTranscoding).videoBitrate = mParams!!.roomParams.cdnVideoBitrate
                                    val list =  ArrayList<LiveTranscoding.TranscodingUser>()
                                    // Each seat becomes one transcoding user; an empty seat list
                                    // yields a layout with no users.
                                    for (seat in seats) {
                                        val user = LiveTranscoding.TranscodingUser()
                                        user.uid = seat.uid
                                        user.x = (seat.x * (liveTranscoding as LiveTranscoding).width).toInt()
                                        user.y = (seat.y * (liveTranscoding as LiveTranscoding).height).toInt()
                                        user.zOrder = seat.z
                                        user.width = (seat.width * (liveTranscoding as LiveTranscoding).width).toInt()
                                        user.height = (seat.height * (liveTranscoding as LiveTranscoding).height).toInt()
                                        list.add(user)
                                    }
                                    (liveTranscoding as LiveTranscoding).setUsers(list)
                                }

                                // Sent to the engine only when a layout was built; with another
                                // engine type liveTranscoding stays null and nothing is sent.
                                if (liveTranscoding != null) {
                                    if (!TextUtils.isEmpty(mParams!!.roomParams.agoraRTMPUrl)) {
                                        WorkerThread.getInstance()?.getmLiveEngine()?.setLiveTranscoding(liveTranscoding)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 开始/停止旁路推流到cdn
     */
    fun setPublisher(theFlowBean: LiveBypassTheFlowBean?) {
        // Starts a CDN push only for the anchor and only after a layout exists; otherwise, or for
        // a null bean, nothing happens. A false pushStream2CDN stops the push instead.
        if (theFlowBean == null) {
            return
        }

        if (liveTranscoding == null) {
            return
        }

        if (!isAnchor) {
            return
        }

        if (theFlowBean.pushStream2CDN) {
            WorkerThread.getInstance()?.getmLiveEngine()?.addPublishStreamUrl(mParams!!.roomParams.agoraRTMPUrl, true)
        } else {
            stopPublisher()
        }
    }

    /**
     * 停止旁路推流
     */
    fun stopPublisher() {
        // Requires mParams; removes the push for the same RTMP URL that setPublisher added.
        WorkerThread.getInstance()?.getmLiveEngine()?.removePublishStreamUrl(mParams!!.roomParams.agoraRTMPUrl)
    }

    /**
     * 离开当前主播的频道，加入指定的主播频道
     */
    fun audience2HostChannel(channel: String?, channelKey: String?) {
        // hostChannel is set before the join so handleJoinChannel can match the joined channel
        // against it; the channel named by anchorId is left first, and the join throws
        // NullPointerException when no uid can be read.
        hostChannel = channel
        val currentChannel = mParams!!.roomParams.anchorId.toString()
        leaveChannel(currentChannel)
        WorkerThread.getInstance()?.joinChannel(channel, channelKey, WorkerThread.getInstance()?.engineConfig?.mUid
                ?: throw NullPointerException())
    }

    /**
     * 离开主播频道，回到指定频道
     */
    fun audienceGoBack(channel: String?, channelKey: String?) {
        // Leaves the channel recorded by audience2HostChannel and joins channel with the engine
        // config's uid.
        leaveChannel(hostChannel)
        WorkerThread.getInstance()?.joinChannel(channel, channelKey, WorkerThread.getInstance()?.engineConfig?.mUid
                ?: throw NullPointerException())
    }

    /**
     * 接受连麦邀请
     *
     * @param hostId      邀请者主播id
     * @param channelKey  加入邀请者频道使用的key
     * @param isCrossChannel 是否跨频道连麦
     */
    fun acceptCombineInviting(hostId: String,
                              channelKey: String?,
                              isCrossChannel: Boolean) {
        // mHostId is stored first for the relay and stopRoomCombine paths. Without cross-channel
        // the anchor leaves its channel, joins the one named hostId and is set to role 1 on the
        // worker; with cross-channel only beforeAcceptCombine is called here.
        mHostId = hostId
        anchorViewListener?.beforeAcceptCombine()
        if (!isCrossChannel) {
            leaveChannel(WorkerThread.getInstance()?.engineConfig?.mChannel)
            WorkerThread.getInstance()?.joinChannel(hostId, channelKey, WorkerThread.getInstance()?.engineConfig?.mUid
                    ?: throw NullPointerException())
            val instance = WorkerThread.getInstance()
            instance?.post {
                instance.getmLiveEngine()?.setClientRole(1)
            }
        }
    }

    /**
     * 结束连麦，主播回到自己的频道
     */
    fun stopRoomCombine(channelKey: String, isCrossChannel: Boolean) {
        // Without cross-channel: leave the host's channel, rejoin the own room, notify the
        // listener and restore role 1 on the worker; with cross-channel only the listener is
        // notified.
        if (!isCrossChannel) {
            leaveChannel(mHostId)
            // An empty key falls back to the channel key stored in mParams.
            val currentChannelKey = if (TextUtils.isEmpty(channelKey)) mParams!!.roomParams.channelKey else channelKey
            WorkerThread.getInstance()?.joinChannel(mParams!!.roomParams.room, currentChannelKey, WorkerThread.getInstance()?.engineConfig?.mUid
                    ?: throw NullPointerException())
            anchorViewListener?.afterStopCombine()
            val instance = WorkerThread.getInstance()
            instance?.post { instance.getmLiveEngine()?.setClientRole(1) }
        } else {
            anchorViewListener?.afterStopCombine()
        }
    }

    /**
     * Stops any running relay before starting the new one, then stores the arguments and resets
     * the retry counter so reAcrossChannel can repeat this exact request up to three times.
     */
    fun acrossChannel(srcChannel: String, srcToken: String, srcUid: Int, dstChannel: String,
                      dstToken: String, dstUid: Int, dstAnchorId: String) {
        stopAcrossChannel()
        WorkerThread.getInstance()!!.getmLiveEngine().acrossChannel(srcChannel, srcToken, srcUid, dstChannel, dstToken, dstUid, dstAnchorId)
        this.srcChannel = srcChannel
        this.srcToken = srcToken
        this.srcUid = srcUid
        this.dstChannel = dstChannel
        this.dstToken = dstToken
        this.dstUid = dstUid
        this.dstAnchorId = dstAnchorId
        reAcrossCount = 0
        PCLog.log("src channel:$srcChannel   srcUid:$srcUid   dstChannel:$dstChannel    dstUid:$dstUid")
    }

    fun reAcrossChannel() {
        // Retries only while fewer than three retries were made and both uids are known: at counts
        // 0, 1 and 2 it resends, and from 3 further errors are ignored until acrossChannel resets
        // the count.
        if (reAcrossCount < 3 && srcUid != null && dstUid != null) {
            stopAcrossChannel()
            WorkerThread.getInstance()!!.getmLiveEngine().acrossChannel(srcChannel, srcToken, srcUid!!, dstChannel, dstToken, dstUid!!, dstAnchorId)
            reAcrossCount++
        }
    }

    fun stopAcrossChannel() {
        WorkerThread.getInstance()?.getmLiveEngine()?.stopAcrossChannel()
    }

    /**
     * 连麦超时，视频音频重新配置
     */
    fun anchorGoBackWhenTimeOut() {
        // With a custom profile the explicit size, fps and bitrate are applied; otherwise a stored
        // profile is chosen by role, the audience profile for role 2. Then hostChannel is left.
        if (mParams!!.roomParams.enableCustomVideoProfile) {
            WorkerThread.getInstance()?.configEngineEx(mParams!!.roomParams.role
                    , mParams!!.videoParams.width
                    , mParams!!.videoParams.height
                    , mParams!!.videoParams.fps
                    , mParams!!.videoParams.bitrate
                    , mParams!!.roomParams.broadCasterToken)
        } else {
            val profile = if (mParams!!.roomParams.role == 2)
                mParams!!.roomParams.agoraAudienceVideoProfile
            else
                mParams!!.roomParams.agoraVideoProfile
            WorkerThread.getInstance()?.configEngine(mParams!!.roomParams.role, profile, mParams!!.roomParams.broadCasterToken)
        }
        leaveChannel(hostChannel)
    }

    /**
     * Does nothing when the current role already equals type. From role 2 it reconfigures for role
     * 1 and re-seeds pendingMap with the own uid; from any other role, including none, it
     * reconfigures for role 2, stops camera and preprocessing, and calls onEndMic.
     */
    fun changeRole(type: Int, broadCasterToken: String?, newSeatSize: Int) {
        if (WorkerThread.getInstance()?.engineConfig?.mClientRole == type) {
            return
        }
        if (WorkerThread.getInstance()?.engineConfig?.mClientRole == 2) {//上麦
            if (LiveVideoConstants.LIVE_TYPE == 1) {
                //纯音频
                WorkerThread.getInstance()?.configEngineOfPureVoice(1)
            } else {
                muteBeautyCamera(false)
                WorkerThread.getInstance()!!.getmLiveEngine().enableLocalVideo(true);
                if (LiveVideoConstants.LIVE_TYPE == 0) {
                    // Four seats in LIVE_TYPE 0 use the four-mic profile from LiveVideoManager
                    // instead of the video settings in mParams.
                    if (newSeatSize == 4) {
                        val config: AgoraVideoProfile = LiveVideoManager.getInstance().getFourMicConfig()
                        WorkerThread.getInstance()?.configEngineEx(1, config.width, config.height, config.fps, config.bitrate, broadCasterToken)
                    } else {
                        WorkerThread.getInstance()?.configEngineEx(1
                                , mParams!!.videoParams.width
                                , mParams!!.videoParams.height
                                , mParams!!.videoParams.fps
                                , mParams!!.videoParams.bitrate
                                , broadCasterToken)
                    }
                } else {
                    WorkerThread.getInstance()?.configEngineEx(1
                            , mParams!!.videoParams.width
                            , mParams!!.videoParams.height
                            , mParams!!.videoParams.fps
                            , mParams!!.videoParams.bitrate
                            , broadCasterToken)
                }
            }
            var channel = WorkerThread.getInstance()?.engineConfig?.mChannel
            if (channel != null) {
                // Replaces any existing list for the channel with one holding only the own member
                // id, unlike addPendingStream which appends.
                pendingMap.put(channel, ZAArray<Int>())
                pendingMap[channel]?.add(mParams!!.roomParams.memberId.toInt())
            } else {
                DataSystem.code("live").toFile("LiveProxy changeRole. mChannel == null!!!")
            }
        } else {//下麦
            if (LiveVideoConstants.LIVE_TYPE == 1) {
                //纯音频下麦
                WorkerThread.getInstance()?.configEngineOfPureVoice(2)
            } else {
                WorkerThread.getInstance()?.configEngineEx(2
                        , mParams!!.videoParams.width
                        , mParams!!.videoParams.height
                        , mParams!!.videoParams.fps
                        , mParams!!.videoParams.bitrate
                        , broadCasterToken)
                // Camera render and preprocessing are stopped only after the role-2
                // reconfiguration has been issued.
                releaseCamera()
                muteBeautyCamera(true)
            }
            if (mListener != null) {
                (mListener as BaseVideoViewListener).onEndMic()
            }
        }
    }

    /**
     * true stops the engine's preprocessing and false starts it; both do nothing without a worker
     * or engine.
     */
    fun muteBeautyCamera(mute: Boolean) {
        if (mute) {
            WorkerThread.getInstance()?.getmLiveEngine()?.StopPreProcess()
        } else {
            WorkerThread.getInstance()?.getmLiveEngine()?.StartPreProcess()
        }
    }

    fun setListener(listener: BaseVideoViewListener?) {
        mListener = listener
    }

    val anchorViewListener: AnchorVideoViewListener?
        get() = if (mListener is AnchorVideoViewListener) mListener as AnchorVideoViewListener? else null

    val viceAnchorViewListener: ViceAnchorVideoViewListener?
        get() = if (mListener is ViceAnchorVideoViewListener) mListener as ViceAnchorVideoViewListener? else null

    fun switchChannel() {
    }

    /**
     * Holds the single instance, created when Holder is first touched through instance.
     */
    private object Holder {
        val INSTANCE = LiveProxy()
    }

    companion object {
        private val TAG = LiveProxy::class.java.simpleName

        /**
         * Engine type values accepted by initLiveEngine; only ENGINE_TYPE_AGORA is tested in this
         * class.
         */
        const val ENGINE_TYPE_AGORA = 0
        const val ENGINE_TYPE_ZA = 1
        const val ENGINE_TYPE_TX = 2
        /**
         * Resource key on both statistics reports queued in the event handler.
         */
        const val RTC_ENGINE_RESOURCE_KEY = "RTCEngine"

        @JvmStatic
        val instance: LiveProxy
            get() = Holder.INSTANCE
    }
}
