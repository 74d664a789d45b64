/*
 * Drives one instant-messaging session over a socket: it connects through the handler thread, logs
 * in, runs sender, receiver and heartbeat workers, and turns each failure into a state change plus
 * a delayed reconnect. Connection, stream, login and message results arrive through the listener
 * interfaces it implements. Most work is posted to a single IMCoreProcessorHandlerThread, so state
 * changes and sends are serialized there. The volatile currentState is the shared switch: RELEASE
 * and BE_CLICKED_AWAY stop every reconnect path, while the failure states allow once-per-second
 * network polling. Connect and user info must be set before start(); release() tears down on the
 * handler thread, and releaseAppChangeCallbacks() drops the broadcast hooks separately.
 */
package com.talreren.im.core;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.api.listener.ZAIMListener;
import com.talreren.im.core.app.change.AppActionChangeCallbacks;
import com.talreren.im.core.handlerThread.IMCoreProcessorHandlerThread;
import com.talreren.im.core.handlerThread.IMHeartBeat;
import com.talreren.im.core.handlerThread.IMReceiver;
import com.talreren.im.core.handlerThread.IMSender;
import com.talreren.im.core.io.IDataReader;
import com.talreren.im.core.io.IMDataReader;
import com.talreren.im.core.io.IMDataWriter;
import com.talreren.im.core.listener.IMMessageListener;
import com.talreren.im.core.listener.IMStreamExceptionListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.model.MessageType;
import com.talreren.im.core.model.MsgDataPackage;
import com.talreren.im.model.message.MessageLogin;
import com.talreren.im.net.NetConnection;
import com.talreren.im.net.listener.NetworkListener;
import com.talreren.im.utils.AESUtils;
import com.talreren.im.utils.JsonUtils;
import com.talreren.im.utils.NetworkMgr;
import com.talreren.log.LogUtils;
import com.talreren.log.StackTraceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description IM基础处理方法：状态处理，消息处理
 *
 */
public class IMCoreProcessor implements NetworkListener, IMMessageListener, IMStreamExceptionListener, IMHeartBeat.HeartbeatReceiveTimeOutListener, LogListener {

    /**
     * Log tag passed to LogUtils for every line printed by onLog.
     */
    public static final String TAG = "ZA_IM_SDK";

    //重连次数
    private int reconnectTime = 0;
    //最后一次重连时间（毫秒）
    private volatile long lastReconnectTimeMillis = 0;

    /**
     * init() creates the three stream workers once and reuses them across reconnects by handing
     * them a new reader or writer; release() nulls them so the next init() builds fresh ones.
     */
    private IMReceiver mIMReceiver;
    private IMSender mIMSender;
    private IMHeartBeat mHeartBeat;

    /**
     * Owns the socket; it receives this processor both as a constructor argument and as its
     * NetworkListener.
     */
    private NetConnection mNetConnection;
    /**
     * Single worker thread that serializes connecting, sends, reconnect tasks and network polls;
     * it also holds the send-message cache keyed by message id.
     */
    private IMCoreProcessorHandlerThread mImCoreProcessorHandlerThread;
    /**
     * Written only through setCurrentState and read from several threads, hence volatile;
     * isEnableSetCurrentState treats RELEASE and BE_CLICKED_AWAY as terminal.
     */
    private volatile ZAIMState currentState;
    /**
     * Server address and AES key; start() refuses to connect when this is null or its ip is empty.
     */
    private ZAIMConnect mZAIMConnect;
    private ZAIMUserInfo mZAImUserInfo;
    private ZAIMListener mZAIMListener;
    /**
     * Static, so the last constructor or setConfig call decides what getConfig() returns;
     * updateSendAckTime reads it.
     */
    private static IMConfig mConfig;
    /**
     * Pending delayed reconnect tasks, guarded by this object's monitor; they are kept so a newer
     * reconnect or a successful connect can cancel every earlier one.
     */
    private List<Runnable> reconnectRunnableList;

    /**
     * Delivers connectivity, wifi and screen broadcasts to the handlers built in the constructor
     * until releaseAppChangeCallbacks is called.
     */
    private AppActionChangeCallbacks mAppChangeCallbacks;
    private Context mAppContext;

    /**
     * Counts network polls for the current outage; it starts at 1 and is reset to 1 when the
     * network returns or the limit is reached.
     */
    private volatile AtomicInteger checkNetworkConnectedTime = new AtomicInteger(1);
    //最大检测网络次数，间隔1s检测网络
    private static final int MAX_CHECK_NETWORK_CONNECTED_TIME = 60;
    /**
     * A single reusable instance; each scheduling overwrites its source field, and
     * clearCheckNetworkConnected removes the previous post first, so at most one poll is pending.
     */
    private CheckNetworkConnectedRunnable mCheckNetworkConnectedRunnable;
    //上次检测IM连接的时间
    private long mLastCheckIMConnectingTimestamp = 0;
    //最短检测时间
    private static final long CHECK_IM_CONNECTING_TIME_INTERVAL = 1000;

    /**
     * Holds log entries produced before a listener is set; onLog flushes it in order before
     * delivering the next entry.
     */
    private ConcurrentLinkedQueue<ZAIMLogEntity> mZAIMLogEntityQueue;

    /**
     * Static custom heartbeat message exposed through getCustomHeartBeatMessage; only
     * sendCustomHeartBeat and release change it.
     */
    private static ZAIMMessage mCustomHeartBeatMessage;

    /**
     * Polls the network once per second on the handler thread while the IM is down without
     * connectivity.
     */
    private class CheckNetworkConnectedRunnable implements Runnable{

        String source;

        @Override
        public void run() {
            // Example: with the counter at 60 and still no network, the count becomes 61 and one
            // more poll is queued; that poll sees 61 > 60 and stops. An outage therefore gets at
            // most 61 polls before polling gives up until the next reconnect call.
            boolean isNetworkConnected = isNetworkConnected();
            onLog(Log.INFO,"检测网络线程 当前网络是否可用:"+isNetworkConnected + " checkTime:"+checkNetworkConnectedTime.get());
            if (isNetworkConnected){
                // Network is back, so the retry runs with the remembered source, and then any
                // further poll is dropped and the counter reset.
                reconnect(ReconnectSource.NETWORK_ENABLE,source);
                clearCheckNetworkConnected(true);
            }else{
                if (checkNetworkConnectedTime.get() <= MAX_CHECK_NETWORK_CONNECTED_TIME){
                    checkNetworkConnectedTime.set(checkNetworkConnectedTime.get() + 1);
                    // startCheckNetworkConnected only schedules in a failure state, so if the
                    // state has moved on in the meantime, polling ends here without notice.
                    startCheckNetworkConnected(source);
                }else{
                    clearCheckNetworkConnected(true);
                }
            }
        }
    }

    /**
     * Why a reconnect was requested; it appears only in log and listener text, and NETWORK_ENABLE
     * is left out of the source string built for network polling.
     */
    enum ReconnectSource{
        //网络变化
        NETWORK_CHANGE,
        //wifi状态变化
        WIFI_STATE_CHANGE,
        //网络可用（4G wifi有网）
        NETWORK_ENABLE,
        //连接失败
        CONNECT_FAIL,
        //登录失败
        LOGIN_FAIL,
        //连接断开
        DISCONNECTED,
        //消息发送失败，原因本地异常
        SEND_IM_MESSAGE_FAIL_BECAUSE_LOCAL_EXCEPTION,
        //用户主动触发
        USER_EVENT,
        //心跳接收超时
        RECEIVE_HEARTBEAT_TIME_OUT
    }

    /**
     * IMCoreProcessor初始化
     */
    public IMCoreProcessor(Context context){
        // Each construction replaces the static config with a default IMConfig; a later setConfig
        // call overrides it.
        mConfig = new IMConfig();
        mZAIMLogEntityQueue = new ConcurrentLinkedQueue<>();
        // No listener exists yet, so this first state change is only logged and queued.
        setCurrentState(ZAIMState.IDLE);
        reconnectRunnableList = new ArrayList<>();
        mNetConnection = new NetConnection(this);
        mNetConnection.setNetworkListener(this);
        // The handler thread gets the socket and this processor; the reader that init() builds
        // later routes incoming data packages to it.
        mImCoreProcessorHandlerThread = new IMCoreProcessorHandlerThread(mNetConnection, this);
        mImCoreProcessorHandlerThread.setImMessageListener(this);
        // Only the application context is stored; isNetworkConnected and the network type name use
        // it.
        mAppContext = context.getApplicationContext();
        mAppChangeCallbacks = new AppActionChangeCallbacks(context, new AppActionChangeCallbacks.AppActionChangeListener() {
            @Override
            public void onConnectivityChange(Intent intent) {
                // Broadcasts are ignored once the session is released or kicked away, so no
                // reconnect can restart a finished session.
                if (!isEnableSetCurrentState()){
                    onLog(Log.INFO, intent.getAction() + ": current state is not available", 1);
                    return;
                } else {
                    boolean isNetworkEnable = isNetworkConnected();
                    onLog(Log.INFO, "network change, isNetworkEnable:" + isNetworkEnable, 1);
                    // With network, reconnect and tag the source with the network type name;
                    // without network, tear down the streams and report IM_SERVER_DISCONNECTED,
                    // one of the states that allows later network polling.
                    if (isNetworkEnable) {
                        reconnect(ReconnectSource.NETWORK_CHANGE, NetworkMgr.getNetworkTypeName(mAppContext));
                    } else {
                        releaseNetConnection();
                        setCurrentState(ZAIMState.IM_SERVER_DISCONNECTED,"网络情况: 断开");
                    }
                }

            }

            @Override
            public void onNetworkStateChanged(Intent intent) {
                if (!isEnableSetCurrentState()){
                    onLog(Log.INFO, intent.getAction() + ": current state is not available", 1);
                    return;
                }

                // A reconnect is triggered only when the wifi NetworkInfo is both connected and
                // available; a wifi disconnect is left to the connectivity handler.
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (parcelableExtra instanceof NetworkInfo) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    onLog(Log.INFO, "wifi state change, state:" + state + " isAvailable:" + networkInfo.isAvailable(), 1);
                    if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                        //wifi 网络可用
                        reconnect(ReconnectSource.WIFI_STATE_CHANGE);
                    }
                }
            }

            @Override
            public void onScreenChange(Intent intent) {
                if (!isEnableSetCurrentState()){
                    onLog(Log.INFO, intent.getAction() + ": current state is not available", 1);
                    return;
                }

                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    onLog(Log.INFO, "屏幕亮屏, action:" + intent.getAction(), 1);
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    onLog(Log.INFO, "屏幕解锁, action:" + intent.getAction(), 1);
                } else {
                    onLog(Log.INFO, "broadcast change, action:" + intent.getAction(), 1);
                }

                // Screen on, unlock and any other action all end in a connection health check
                // named after the action.
                checkIMConnecting(intent.getAction());
            }
        });
    }

    /**
     * set ImUserInfo
     */
    public void setUserInfo(ZAIMUserInfo imUserInfo){
        // A null argument keeps the previous user info rather than clearing it.
        if (imUserInfo == null){
            return;
        }
        mZAImUserInfo = imUserInfo;
    }

    /**
     * set ImServerInfo
     */
    public void setConnectInfo(ZAIMConnect imServerInfo){
        // A null argument keeps the previous connect info rather than clearing it.
        if (imServerInfo == null){
            return;
        }
        mZAIMConnect = imServerInfo;
    }

    /**
     * 连接im server ，
     */
    public void start() {
        // Validation and connecting run on the handler thread; invalid connect info is reported as
        // onConnectIMServer code 1 with result -100000007, and no reconnect is scheduled.
        mImCoreProcessorHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                onLog(Log.INFO, "【连接IM服务器】...");
                if (isIMConnectInfoValid()) {
                    connectServer();
                } else {
                    onLog(Log.ERROR, "【连接IM服务器】失败，参数无效");
                    if (mZAIMListener != null) {
                        mZAIMListener.onConnectIMServer(1, new ZAIMResult(-100000007, "IM服务器连接信息无效:" + JsonUtils.toJson(mZAIMConnect)));
                    }
                }
            }
        });

    }

    /**
     * 是否有正确的连接信息
     */
    private boolean isIMConnectInfoValid() {
        onLog(Log.INFO,"mZAIMConnect:" + JsonUtils.toJsonShow(mZAIMConnect));
        // Valid means non-null with a non-empty ip; the port is not examined.
        return mZAIMConnect != null && !TextUtils.isEmpty(mZAIMConnect.ip);
    }

    /**
     * 是否有正确的用户信息
     */
    private boolean isIMUserInfoValid() {
        onLog(Log.INFO,"mZAImUserInfo:" + JsonUtils.toJsonShow(mZAImUserInfo));
        // Requires a non-zero uid and a non-empty sign and token; businessId is only logged.
        return mZAImUserInfo != null && 0 != mZAImUserInfo.uid && !TextUtils.isEmpty(mZAImUserInfo.sign) && !TextUtils.isEmpty(mZAImUserInfo.token);
    }

    /**
     * 连接服务器
     */
    private void connectServer() {
        // A connect is skipped while the socket reports connected, so repeated start() calls do
        // not open a second socket.
        if (!mNetConnection.isConnected()) {
            setCurrentState(ZAIMState.CONNECTING_IM_SERVER, mZAIMConnect == null ? null : "服务器：" + mZAIMConnect.ip + ":" + mZAIMConnect.port);
            mImCoreProcessorHandlerThread.connectIMServer(mZAIMConnect);
        }else{
            onLog(Log.WARN,"connectServer() cancel, because socket is connect, current state:" + mNetConnection.getConnectionState());
        }
    }

    /**
     * 连接服务器成功
     */
    @Override
    public void onConnectSuccess() {
        // The listener hears code 0 before the state changes and before login.
        if (mZAIMListener != null) {
            mZAIMListener.onConnectIMServer(0, new ZAIMResult(1, "连接IM服务器成功!"));
        }
        onLog(Log.INFO, "【IM服务器连接成功】");

        // Order matters: pending reconnect tasks are cancelled so none fires on the fresh
        // connection, init() builds the streams, and only then does login() write through the new
        // sender.
        clearReconnectRunnableList();
        setCurrentState(ZAIMState.CONNECT_IM_SERVER_SUCCESS);
        init();
        //登录
        login();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // 初始化加密密钥
        AESUtils.SECRET_KEY = mZAIMConnect.secretKey;
        // The AES key set just above is a global static taken from the connect info; one writer is
        // then shared by the sender and the heartbeat, so both write to the same socket stream.
        IMDataWriter writer = new IMDataWriter(mNetConnection.getOutputStream(), this);
        IDataReader reader = new IMDataReader(mNetConnection.getInputStream(), this);
        // Decoded packages go to the handler thread, which the constructor gave this processor as
        // its message listener.
        reader.setIMDataPackageReceiveListener(mImCoreProcessorHandlerThread);

        // Workers survive reconnects: existing ones just take the new reader or writer, and after
        // release() they are null and are rebuilt.
        if (mIMSender == null) {
            mIMSender = new IMSender(writer, this);
        } else {
            mIMSender.setIDataWriter(writer);
        }

        if (mIMReceiver == null) {
            mIMReceiver = new IMReceiver(reader, this);
        } else {
            mIMReceiver.setIDataReader(reader);
        }

        if (mHeartBeat == null) {
            mHeartBeat = new IMHeartBeat(writer, this);
        } else {
            mHeartBeat.setIDataWriter(writer);
        }

        // Listeners are re-attached on every init because releaseNetConnection detaches them at
        // each teardown.
        mIMReceiver.setImStreamExceptionListener(this);
        mIMSender.setImStreamExceptionListener(this);
        mHeartBeat.setImStreamExceptionListener(this);
        mHeartBeat.setHeartbeatReceiveTimeOut(this);

        //开始读写
        mIMReceiver.startRead();
        // Reading and heartbeats start right away, before login() writes the login package.
        mHeartBeat.start();
    }

    /**
     * Resets the backoff, so the next reconnect has zero delay and its interval log shows 0;
     * called after login success, on each user send, and before user-triggered or
     * heartbeat-timeout reconnects.
     */
    private void resetData(){
        reconnectTime = 0;
        lastReconnectTimeMillis = 0;
    }

    /**
     * 连接失败，重连
     */
    private void reconnect(ReconnectSource reconnectSource) {
        reconnect(reconnectSource,null);
    }
    /**
     * 重连，连接失败、登录失败，会调用
     */
    private synchronized  void reconnect(ReconnectSource reconnectSource,String useEventSource) {
        // Synchronized, so concurrent triggers from broadcasts, stream threads and the handler
        // thread leave at most one pending reconnect task.
        onLog(Log.WARN, "reconnect() from source:" + reconnectSource);
        if (!isEnableSetCurrentState()) {
            onLog(Log.WARN, "reconnect() cancel, because current state is " + getCurrentState());
            return;
        }

        boolean isNetworkConnected = isNetworkConnected();
        onLog(Log.INFO,"当前网络是否可用:"+isNetworkConnected);

        // Without network no retry is queued; a poll takes over and calls back with NETWORK_ENABLE
        // when connectivity returns. The poll source is the reason, then "-", then the event
        // source, with the reason omitted for NETWORK_ENABLE.
        if (!isNetworkConnected){
            startCheckNetworkConnected((reconnectSource == ReconnectSource.NETWORK_ENABLE ? "" : reconnectSource.toString()) + "-" + useEventSource);
            return;
        }


        //网络可用，不需要关注该参数
        clearCheckNetworkConnected(true);
        // The network is up, so any pending poll is dropped with its counter reset, and the
        // heartbeat is reset before the retry.
        resetIMHeartbeat();
        //等待一段时间，避免重复触发，等待时间由重连次数越多，延迟时间越长
        lastReconnectTimeMillis = System.currentTimeMillis();
        // The delay comes from the count of earlier retries; lastReconnectTimeMillis, set just
        // above, lets callbackReconnecting log the real interval.
        long delayTime = getDelayTime();
        onLog(Log.WARN, "reconnect() delayTime:" + delayTime + " reconnectTime:" + reconnectTime);

        // Only the newest request survives: earlier delayed tasks are removed from the handler
        // before this one is queued.
        clearReconnectRunnableList();

        delayReconnectRunnable(reconnectSource,useEventSource,delayTime);
    }

    /**
     * 根据重连次数计算重连延迟时间
     */
    private long getDelayTime(){
        // Backoff by reconnectTime: 0 gives 0 ms, 1 to 10 give 1000 ms, 11 to 15 give 2000 ms, and
        // beyond that the delay is 1000·2^(n-15) with the exponent capped at 5. For example, 16
        // gives 2000, 17 gives 4000, and 20 or more give 32000 ms.
        if (reconnectTime <= 0){
            return 0;
        }

        if (reconnectTime <= 10){
            return 1000;
        }

        if (reconnectTime <= 15 ){
            return 2000;
        }

        return (long)(1000 * Math.pow(2,Math.min(reconnectTime - 15,5)));
    }

    /**
     * 开始检测网络
     * @param source 检测来源
     */
    private void startCheckNetworkConnected(String source){
        // Polling runs only in CONNECT_IM_SERVER_FAIL, LOGIN_IM_SERVER_FAIL or
        // IM_SERVER_DISCONNECTED; any other state leaves nothing scheduled.
        ZAIMState currentState = getCurrentState();
        switch (currentState){
            case CONNECT_IM_SERVER_FAIL:
            case LOGIN_IM_SERVER_FAIL:
            case IM_SERVER_DISCONNECTED:
                // The pending poll is replaced without resetting the counter, so rescheduling from
                // inside the runnable keeps counting toward the limit.
                clearCheckNetworkConnected(false);
                if (mImCoreProcessorHandlerThread != null) {
                    mImCoreProcessorHandlerThread.postDelayed(getCheckNetworkConnectedRunnable(source),1000);
                }
                break;
        }
    }

    /**
     * Removes the pending poll; passing true also resets the counter to 1 for the next outage.
     */
    private void clearCheckNetworkConnected(boolean clearCheckTime){
        if (mImCoreProcessorHandlerThread != null && mCheckNetworkConnectedRunnable != null) {
            mImCoreProcessorHandlerThread.removeCallbacks(mCheckNetworkConnectedRunnable);
        }

        if (clearCheckTime) {
            checkNetworkConnectedTime.set(1);
        }
    }


    /**
     * Creates the single poll runnable lazily under the monitor and overwrites its source on each
     * call.
     */
    private synchronized Runnable getCheckNetworkConnectedRunnable(String source){
        if (mCheckNetworkConnectedRunnable == null){
            mCheckNetworkConnectedRunnable = new CheckNetworkConnectedRunnable();
        }
        mCheckNetworkConnectedRunnable.source = source;
        return mCheckNetworkConnectedRunnable;
    }

    /**
     * Iterates from the end, so removing entries does not shift the ones still to be visited.
     */
    private synchronized void clearReconnectRunnableList(){
        int size = reconnectRunnableList.size();
        if (size == 0){
            return;
        }

        for(int i = size -1; i >= 0; i --){
            Runnable r = reconnectRunnableList.get(i);
            mImCoreProcessorHandlerThread.removeCallbacks(r);
            reconnectRunnableList.remove(r);
        }
    }

    /**
     * Each task is recorded before it is posted, so a later reconnect or a successful connect can
     * cancel it; the task removes itself under the same monitor once it has run.
     */
    private synchronized void delayReconnectRunnable(ReconnectSource reconnectSource,String useEventSource, long delayTime){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The state is checked again when the delay expires, because release or kick-away
                // may have happened in the meantime.
                if (!isEnableSetCurrentState()) {
                    onLog(Log.WARN, "reconnect() cancel, because current state is " + getCurrentState());
                    return;
                }
                // The task's work is callbackReconnecting: it reports code 2 to the listener and
                // raises reconnectTime, which lengthens the next delay.
                callbackReconnecting(reconnectSource,useEventSource);

                synchronized (IMCoreProcessor.this) {
                    reconnectRunnableList.remove(this);
                }
            }
        };
        reconnectRunnableList.add(r);
        mImCoreProcessorHandlerThread.postDelayed(r,delayTime);
    }

    /**
     * Example: a retry that fires 1500 ms after the reconnect call logs an interval of 1.5s.
     * reconnectTime is incremented after the log, so the first retry logs count 0, and its delay
     * was computed as 0.
     */
    private void callbackReconnecting(ReconnectSource reconnectSource,String useEventSource){
        if (mZAIMListener != null) {
            mZAIMListener.onConnectIMServer(2, new ZAIMResult(-100000009, "重连IM服务器中...(原因：" + reconnectSource + (TextUtils.isEmpty(useEventSource) ? "" : " source:"+useEventSource) + ")  " + getStateInfo()));
        }
        onLog(Log.WARN, "【重连IM】...  次数:" + reconnectTime + "  间隔:" + (lastReconnectTimeMillis == 0 ? 0 : (float)((int)(System.currentTimeMillis() - lastReconnectTimeMillis)) / 1000) + "s");
        reconnectTime += 1;
    }

    /**
     * Asks NetworkMgr using the application context and logs its description before returning the
     * flag.
     */
    private boolean isNetworkConnected(){
        NetworkMgr.NetworkConnectInfo networkConnectedInfo = NetworkMgr.isNetworkConnected(mAppContext);
        onLog(Log.INFO,networkConnectedInfo.info);
        return networkConnectedInfo.isNetworkConnected;
    }

    /**
     * 登录IM服务器
     */
    private void login() {
        // Invalid user info goes through onLogin(false), so it releases the connection and
        // requests a reconnect just like a rejected login.
        if (!isIMUserInfoValid()) {
            onLog(Log.ERROR, "【登录失败】用户登录信息无效");
            onLogin(false, new ZAIMResult(-100000008, "IM用户登录信息无效:" + JsonUtils.toJsonShow(mZAImUserInfo)));
            return;
        }
        onLog(Log.INFO, "Login im server...");
        setCurrentState(ZAIMState.LOGGING_IN_IM_SERVER, mZAImUserInfo == null ? null : "用户ID:" + mZAImUserInfo.uid + " businessId:" + mZAImUserInfo.businessId);
        MessageLogin messageLogin = new MessageLogin(mZAImUserInfo);
        MsgDataPackage msgDataPackage = new MsgDataPackage(MessageType.MESSAGE_TYPE_LOGIN, JsonUtils.toJson(messageLogin));
        // The package is written first and then cached under the login head id in the handler
        // thread's send cache.
        writeIMMessage2Server(msgDataPackage);
        addSendMessageCache(messageLogin.getHead().id, msgDataPackage);
    }

    @Override
    public void onLogin(boolean isSuccess, ZAIMResult zaImResult) {
        // Success resets the backoff and sends one heartbeat at once. Failure releases the streams
        // and, unless the session is released or kicked away, sets LOGIN_IM_SERVER_FAIL and
        // reconnects. In both cases the listener hears the outcome after the state change.
        if (isSuccess) {
            onLog(Log.INFO, "【登录成功】");
            setCurrentState(ZAIMState.LOGIN_IM_SERVER_SUCCESS);
            resetData();

            if (mHeartBeat != null) {
                mHeartBeat.sendHeartBeat(true);
            }
        } else {
            onLog(Log.ERROR, "【登录失败】");
            releaseNetConnection();
            if (isEnableSetCurrentState()) {
                setCurrentState(ZAIMState.LOGIN_IM_SERVER_FAIL, zaImResult == null ? null : zaImResult.getContent());
                reconnect(ReconnectSource.LOGIN_FAIL, zaImResult == null ? null : zaImResult.getContent());
            }
        }
        if (mZAIMListener != null) {
            mZAIMListener.onLogin(isSuccess, zaImResult);
        }
    }

    /**
     * 连接服务器失败
     */
    @Override
    public void onConnectFail(Exception e) {
        // The listener first gets code 1 with -100000009. Then the streams are released and,
        // unless the state is terminal, it becomes CONNECT_IM_SERVER_FAIL and a reconnect is
        // requested.
        onLog(Log.ERROR, "【IM服务器连接失败】 Exception:" + (e == null ? null : e.toString()));
        if (mZAIMListener != null) {
            mZAIMListener.onConnectIMServer(1, new ZAIMResult(-100000009, "连接IM服务器异常:" + (e == null ? null : e.toString())));
        }
        releaseNetConnection();
        if (isEnableSetCurrentState()) {
            setCurrentState(ZAIMState.CONNECT_IM_SERVER_FAIL, e == null ? null : e.toString());
            //连接失败都需要重连
            reconnect(ReconnectSource.CONNECT_FAIL, e == null ? null : e.toString());
        }
    }

    /**
     * 连接断开
     */
    @Override
    public void onDisconnected(Exception e) {
        // Streams are released before the state check, so even a released or kicked session stops
        // its workers' I/O here.
        onLog(Log.ERROR, "【与IM服务器连接断开】 " + (e == null ? null : e.toString()));
        //断开连接，停止所有线程
        releaseNetConnection();
        if (isEnableSetCurrentState()) {
            // The network flag is appended to the reason, so the state text shows whether the drop
            // came with lost connectivity.
            setCurrentState(ZAIMState.IM_SERVER_DISCONNECTED,(e == null ? null : e.toString()) + " 网络情况:" + (isNetworkConnected() ? "可用" : "断开"));
            reconnect(ReconnectSource.DISCONNECTED, e == null ? null : e.toString());
        }
    }


    @Override
    public void onBeKickedAway(ZAIMResult zaImResult) {
        // BE_CLICKED_AWAY is set first, which makes isEnableSetCurrentState false and blocks every
        // later reconnect path; only the socket is released here, and the receiver and heartbeat
        // are not paused.
        setCurrentState(ZAIMState.BE_CLICKED_AWAY,zaImResult == null ? null : zaImResult.getContent());
        mNetConnection.release();
        onLog(Log.ERROR, "【该账号在别的客户端登录】");
        if (mZAIMListener != null){
            mZAIMListener.onBeKickedAway(zaImResult);
        }
    }

    /**
     * 未登录IM服务器时，重新请求登录
     */
    @Override
    public void onUnLogin(ZAIMResult result) {
        // The server reports no login on this connection, so login is retried on the same socket
        // without reconnecting.
        setCurrentState(ZAIMState.UN_LOGIN_IM_SERVER,result == null ? null : result.getContent());
        onLog(Log.ERROR, "【未登录IM服务器】");
        login();
    }

    /**
     * 聊天消息发送结果
     */
    @Override
    public void onSendChatMessage(boolean isSuccess, ZAIMResult zaImResult) {
        // Only logs and forwards the result; a failed send reported here does not trigger a
        // reconnect.
        if (isSuccess) {
            onLog(Log.INFO, "【发送聊天消息成功】 id:" + (zaImResult == null ? "null" : zaImResult.getId()));
        } else {
            onLog(Log.ERROR, "【发送聊天消息失败】 id:" + (zaImResult == null ? "null" : zaImResult.getId()) + " errorMsg:" + (zaImResult == null ? "null" : zaImResult.getContent()));
        }

        if (mZAIMListener != null) {
            mZAIMListener.onSendChat(isSuccess, zaImResult);
        }
    }

    /**
     * 指令消息发送结果
     */
    @Override
    public void onSendInstruction(boolean isSuccess, ZAIMResult zaImResult) {
        if (isSuccess) {
            onLog(Log.INFO, "【发送指令消息成功】 id:" + (zaImResult == null ? "null" : zaImResult.getId()));
        } else {
            onLog(Log.ERROR, "【发送指令消息失败】 id:" + (zaImResult == null ? "null" : zaImResult.getId()) + " errorMsg:" + (zaImResult == null ? "null" : zaImResult.getContent()));
        }

        if (mZAIMListener != null) {
            mZAIMListener.onSendInstruction(isSuccess, zaImResult);
        }
    }

    @Override
    public void onSendAck(String messageId) {
        // Acks go through the sender with the false flag; before init() has created a sender they
        // are dropped.
        if (mIMSender != null) {
            mIMSender.sendAck(messageId, false);
        }
    }

    @Override
    public void onResendIMMsgBecauseTimeOut(MsgDataPackage msgDataPackage) {
        // The same package is written again as it is; a null package is ignored.
        onLog(Log.WARN, "【重发消息】消息发送响应超时:2000ms");
        if (msgDataPackage != null) {
            writeIMMessage2Server(msgDataPackage);
        }
    }

    /**
     * 接收到聊天消息
     */
    @Override
    public void onReceiveChatMessage(ZAIMMessage imMessage) {
        if (imMessage != null) {
            onLog(Log.INFO, "【接收到聊天消息】 " + imMessage.getId());
            if (mZAIMListener != null) {
                mZAIMListener.onReceiveChatMessage(imMessage);
            }
        }
    }

    /**
     * 接收到通知消息
     */
    @Override
    public void onReceiveNotification(ZAIMMessage imMessage) {
        if (imMessage != null) {
            onLog(Log.INFO, "【接收到通知消息】 " + imMessage.getId());
            if (mZAIMListener != null) {
                mZAIMListener.onReceiveNotification(imMessage);
            }
        }
    }

    /**
     * 发送聊天消息
     */
    public void sendChat(final ZAIMMessage message) {
        // A message needs a head and totalJson; otherwise it is dropped without any callback.
        if (message == null || message.getHead() == null || message.totalJson == null) {
            return;
        }

        // The health check runs first and may queue a reconnect before the send task below runs on
        // the handler thread.
        checkIMConnecting("SEND_CHAT_MESSAGE");

        mImCoreProcessorHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                onLog(Log.INFO, "【发送聊天消息】 id:" + message.getId());
                // A user send resets the backoff, so a reconnect it triggers starts with no delay.
                resetData();
                String content = message.totalJson;
                final MsgDataPackage msgDataPackage = new MsgDataPackage(MessageType.MESSAGE_TYPE_CHAT, content);
                switch (getCurrentState()) {
                    // Logged in: write now and cache by id. Released or kicked away: dropped with
                    // no callback. Any other state: with network the package is only cached;
                    // without network the caller gets a failure callback and nothing is written.
                    case LOGIN_IM_SERVER_SUCCESS:
                        writeIMMessage2Server(msgDataPackage);
                        addSendMessageCache(message.getId(), msgDataPackage);
                        break;
                    case RELEASE:
                    case BE_CLICKED_AWAY:
                        break;
                    default:
                        if (isNetworkConnected()) {
                            addSendMessageCache(message.getId(), msgDataPackage);
                        }else{
                            sendIMMessageFailBecauseLocalException(msgDataPackage,true);
                        }
                        break;
                }
                // Runs in every branch, passing the message id to the handler thread's
                // repeat-package cleanup.
                mImCoreProcessorHandlerThread.sendClearRepeatMsgDataPackageMessage(message.getId());
            }
        });
    }

    /**
     * 发送指令
     */
    public void sendInstruction(final ZAIMMessage message) {
        // Same flow as sendChat, but with MESSAGE_TYPE_INSTRUCTION, and failures are reported
        // through onSendInstruction.
        if (message == null || message.getHead() == null || message.totalJson == null) {
            return;
        }
        checkIMConnecting("SEND_INSTRUCTION");
        mImCoreProcessorHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                onLog(Log.INFO, "【发送指令消息】 id:" + message.getId());
                resetData();
                String content = message.totalJson;
                final MsgDataPackage msgDataPackage = new MsgDataPackage(MessageType.MESSAGE_TYPE_INSTRUCTION, content);
                switch (getCurrentState()) {
                    case LOGIN_IM_SERVER_SUCCESS:
                        writeIMMessage2Server(msgDataPackage);
                        addSendMessageCache(message.getId(), msgDataPackage);
                        break;
                    case RELEASE:
                    case BE_CLICKED_AWAY:
                        break;
                    default:
                        if (isNetworkConnected()) {
                            addSendMessageCache(message.getId(), msgDataPackage);
                        }else{
                            sendIMMessageFailBecauseLocalException(msgDataPackage,true);
                        }
                        break;
                }
                mImCoreProcessorHandlerThread.sendClearRepeatMsgDataPackageMessage(message.getId());
            }
        });
    }


    /**
     * start true stores the message and sends a heartbeat now. start false with a message already
     * stored sends one heartbeat with the new message and then clears it. start false with nothing
     * stored sends nothing and leaves the field null.
     */
    public void sendCustomHeartBeat(final ZAIMMessage message,final boolean start) {
        if (message == null || message.getHead() == null || message.totalJson == null) {
            return;
        }
        // The health check here never sends its own heartbeat; this method decides on its own
        // whether to send one.
        checkIMConnecting("SEND_CUSTOM_HEARTBEAT",false);
        mImCoreProcessorHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                boolean resetHeartbeat = false;
                if (mCustomHeartBeatMessage == null && !start){
                    resetHeartbeat = true;
                }
                mCustomHeartBeatMessage = message;
                if (mHeartBeat != null && !resetHeartbeat) {
                    mHeartBeat.sendHeartBeat(true);
                }
                if (!start) {
                    mCustomHeartBeatMessage = null;
                }
            }
        });
    }


    /**
     * 向IM写入数据
     */
    private void writeIMMessage2Server(final MsgDataPackage msgDataPackage) {
        // Writes are dropped without notice until init() has created the sender.
        if (mIMSender != null) {
            mIMSender.sendMessage(msgDataPackage);
        }
    }

    /**
     * Turns a locally failed package into the matching failure callback: code -100000001 when the
     * network is up (link broken) and -100000000 when it is down.
     */
    private void sendIMMessageFailBecauseLocalException(MsgDataPackage msgDataPackage,boolean needReconnect) {
        if (msgDataPackage == null || msgDataPackage.content == null){
            return;
        }
        boolean isNetworkConnected = isNetworkConnected();

        // The message id is read back from the package JSON; content that cannot be parsed, or has
        // no id, produces no callback.
        ZAIMMessage zaimMessage = JsonUtils.messageCommonFromJson(msgDataPackage.content);
        if (zaimMessage == null){
            return;
        }
        String messageId = zaimMessage.getId();

        if (messageId == null){
            return;
        }

        ZAIMResult zaImResult = new ZAIMResult(messageId);
        // The id's entry is removed from the send cache before the failure is reported.
        MsgDataPackage sendMessageCache = mImCoreProcessorHandlerThread.getSendMessageCache(messageId);
        if (sendMessageCache != null){
            mImCoreProcessorHandlerThread.removeSendMessageCache(messageId);
        }

        switch (msgDataPackage.messageType){
            //登录
            case MessageType.MESSAGE_TYPE_LOGIN:
                if (isNetworkConnected) {
                    zaImResult.setCode(-100000001);
                    zaImResult.setContent("登录失败，链接断开!");
                } else {
                    zaImResult.setCode(-100000000);
                    zaImResult.setContent("登录失败，没有网络!");
                }
                // A login failure reuses onLogin, which releases the connection and requests a
                // reconnect itself.
                onLogin(false, zaImResult);
                break;
            //聊天消息
            case MessageType.MESSAGE_TYPE_CHAT:
                if (isNetworkConnected) {
                    zaImResult.setCode(-100000001);
                    zaImResult.setContent("聊天消息发送失败，链接断开!");
                } else {
                    zaImResult.setCode(-100000000);
                    zaImResult.setContent("聊天消息发送失败，没有网络!");
                }
                onSendChatMessage(false,zaImResult);
                break;
            //指令消息
            case MessageType.MESSAGE_TYPE_INSTRUCTION:
                if (isNetworkConnected) {
                    zaImResult.setCode(-100000001);
                    zaImResult.setContent("指令消息发送失败，链接断开!");
                } else {
                    zaImResult.setCode(-100000000);
                    zaImResult.setContent("指令消息发送失败，没有网络!");
                }
                onSendInstruction(false,zaImResult);
                break;
            // Any other package type ends here, with no callback, reconnect or log.
            default:
                return;
        }

        // Another reconnect is requested only when the network is up and the caller asked for it;
        // onStreamException passes false.
        if (isNetworkConnected && needReconnect) {
            reconnect(ReconnectSource.SEND_IM_MESSAGE_FAIL_BECAUSE_LOCAL_EXCEPTION);
        }
        onLog(Log.ERROR, "【消息发送异常】 messageId:" + messageId + " errorMsg:" + zaImResult.getContent() + "currentState:" + getCurrentState());
    }

    /**
     * Combines the IM state and the socket's connection state for listener messages.
     */
    private String getStateInfo(){
        return "IMState:" + getCurrentState() + " TCPState:" + (mNetConnection == null ? null : mNetConnection.getConnectionState());
    }

    /**
     * 流异常
     */
    @Override
    public void onStreamException(final IMStreamExceptionListener.Type type, final MsgDataPackage msgDataPackage, final Exception e) {
        // Stream errors from worker threads are moved onto the handler thread. An IOException
        // first runs the disconnect path; a sender error then also fails the package that was
        // being written, without requesting another reconnect.
        mImCoreProcessorHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                onLog(Log.ERROR, "【Socket流写入异常】 type:" + type + ", " + (e == null ? null : e.toString()));
                if (e instanceof IOException) {
                    onDisconnected(e);
                }
                switch (type) {
                    case TYPE_SENDER:
                        sendIMMessageFailBecauseLocalException(msgDataPackage,false);
                        break;
                }
            }
        });
    }

    /**
     * Pauses and releases the receiver and heartbeat, detaches this processor from them and from
     * the sender, then releases the socket; the worker objects are kept so init() can hand them
     * new streams.
     */
    private void releaseNetConnection() {
        if (mIMReceiver != null) {
            mIMReceiver.pauseRead();
            mIMReceiver.release();
            mIMReceiver.setImStreamExceptionListener(null);
        }

        if (mHeartBeat != null) {
            mHeartBeat.pause();
            mHeartBeat.release();
            mHeartBeat.setImStreamExceptionListener(null);
            mHeartBeat.setHeartbeatReceiveTimeOut(null);
        }

        if (mIMSender != null) {
            mIMSender.setImStreamExceptionListener(null);
        }

        if (mNetConnection != null) {
            mNetConnection.release();
        }
    }

    /**
     * 停止所有线程
     */
    private void stop() {

        // Stops the threads of all three workers, but only those still alive; release() is the
        // only caller.
        if (mIMSender != null && mIMSender.isThreadAlive()) {
            mIMSender.stopThread();
        }

        if (mIMReceiver != null && mIMReceiver.isThreadAlive()) {
            mIMReceiver.pauseRead();
            mIMReceiver.stopThread();
        }

        if (mHeartBeat != null && mHeartBeat.isThreadAlive()) {
            mHeartBeat.stopThread();
        }
    }

    public synchronized void release() {
        // Teardown is queued on the handler thread behind earlier work. RELEASE is set first, so
        // callbacks fired during teardown cannot reconnect; at the end the handler thread itself
        // is released.
        mImCoreProcessorHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                setCurrentState(ZAIMState.RELEASE);
                stop();
                releaseNetConnection();
                // Nulling the workers makes a later init() build new ones instead of reusing
                // stopped threads.
                mIMReceiver = null;
                mIMSender = null;
                mHeartBeat = null;
                mImCoreProcessorHandlerThread.release();
                mCustomHeartBeatMessage = null;
            }
        });
    }

    /**
     * Setting a listener does not flush the queued logs by itself; they are delivered on the next
     * onLog call.
     */
    public void setZAIMListener(ZAIMListener listener) {
        mZAIMListener = listener;
    }

    private void setCurrentState(ZAIMState state) {
        setCurrentState(state,null);
    }

    /**
     * set IM current state
     */
    private void setCurrentState(ZAIMState state, String info) {
        // Every call is logged, but the listener hears only real changes, and hears them before
        // currentState is updated, so getIMState inside onStateChange still returns the old state.
        onLog(Log.INFO, "【IM状态变化】 " + currentState + " --> " + state + (info == null ? "":" reason:"+info));
        if (state != currentState) {
            if (mZAIMListener != null) {
                mZAIMListener.onStateChange(state, info);
            }
            currentState = state;
        }
    }

    private ZAIMState getCurrentState() {
        // Each read is logged, including the many internal checks.
        onLog(Log.INFO, "CurrentState 【" + currentState + "】");
        return currentState;
    }

    public ZAIMState getIMState() {
        return getCurrentState();
    }

    /**
     * RELEASE and BE_CLICKED_AWAY are terminal; every reconnect, broadcast and retry path checks
     * this.
     */
    private boolean isEnableSetCurrentState() {
        ZAIMState currentState = getCurrentState();
        return !(currentState == ZAIMState.RELEASE || currentState == ZAIMState.BE_CLICKED_AWAY);
    }

    private void addSendMessageCache(String messageId, MsgDataPackage msgDataPackage){
        // Skips caching when the id or package is null.
        if (mImCoreProcessorHandlerThread != null && messageId != null && msgDataPackage != null){
            mImCoreProcessorHandlerThread.addSendMessageCache(messageId,msgDataPackage);
        }
    }

    public void checkIMConnecting(String checkFrom){
        checkIMConnecting(checkFrom,true);
    }

    /**
     * Public health check, also used by sends and screen broadcasts. A call within 1000 ms of the
     * previous check is only logged as such, and the check still runs.
     */
    public void checkIMConnecting(final String checkFrom, final boolean sendHeartBeat) {
        onLog(Log.INFO,"【检测im是否断开】... checkIMConnecting( " + checkFrom + " )");

        if (!isEnableSetCurrentState()){
            return;
        }

        long duration = System.currentTimeMillis() - mLastCheckIMConnectingTimestamp;
        if (duration < CHECK_IM_CONNECTING_TIME_INTERVAL){
            onLog(Log.INFO,"距离上次检测时间为:" + duration + "ms");
        }


        mImCoreProcessorHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                // The timestamp is set on the handler thread when the check actually runs, not
                // when it is requested.
                mLastCheckIMConnectingTimestamp = System.currentTimeMillis();
                // A missing or dead heartbeat, or any state other than logged in, resets the
                // backoff and reconnects at once as USER_EVENT. Otherwise a receive timeout is
                // handled as a disconnect, and a healthy link gets an immediate heartbeat when
                // sendHeartBeat is true.
                if (mHeartBeat == null || !mHeartBeat.isThreadAlive() || getCurrentState() != ZAIMState.LOGIN_IM_SERVER_SUCCESS) {
                    onLog(Log.INFO,"checkIMConnecting:触发重连");
                    resetData();
                    reconnect(ReconnectSource.USER_EVENT,checkFrom);
                } else {
                    boolean receiveHeartBeatTimeOut = mHeartBeat.isReceiveHeartBeatTimeOut();
                    String info = "checkIMConnecting:心跳可用，心跳" + (!receiveHeartBeatTimeOut ? "没有":"") + "超时. " + "HeartBeat is " + (mHeartBeat == null ? "null" : "not null") + ". HeartBeat is " + ((mHeartBeat == null || !mHeartBeat.isThreadAlive()) ? "not" : "") + "alive";
                    if (receiveHeartBeatTimeOut){
                        //重连
                        handleReceiveHeartbeatTimeOut(checkFrom + ":心跳超时");
                        onLog(Log.ERROR,info);
                    } else {
                        if (mHeartBeat != null && sendHeartBeat) {
                            mHeartBeat.sendHeartBeat(true);
                        }
                        onLog(Log.INFO,info);
                    }
                }
            }
        });
    }

    @Override
    public void onReceiveHeartbeat(String reason) {
        // Heartbeat replies and acks both refresh the receive timestamp; the flag tells the
        // heartbeat which kind arrived.
        setHeartBeatLastReceiveTimestamp(true);
    }

    @Override
    public void updateReceiveAckTime(String reason) {
        setHeartBeatLastReceiveTimestamp(false);
    }

    @Override
    public void updateSendAckTime(String reason) {
        // With fixed-interval heartbeats, the send-ack time is not passed to the heartbeat.
        if (getConfig().isFixIntervalSendHeartBeat){
            return;
        }

        if (mHeartBeat != null) {
            mHeartBeat.updateSendAckTime();
        }
    }

    private void setHeartBeatLastReceiveTimestamp(boolean createOrHeart){
        if (mHeartBeat != null) {
            mHeartBeat.setLastReceiveHeartBeatTimestamp(createOrHeart);
        }
    }

    @Override
    public void onHeartbeatReceiveTimeOut(final long timeOutTimestamp) {
        // The timeout is reported from the heartbeat's side and handled on the handler thread;
        // timeOutTimestamp / 1000f turns 45000 into 45.0 for the reason text.
        onLog(Log.ERROR, "【心跳超时】onHeartbeatReceiveTimeOut timeOutTimestamp:"+timeOutTimestamp);
        mImCoreProcessorHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                handleReceiveHeartbeatTimeOut("心跳超时：" + timeOutTimestamp / 1000f + "s");
            }
        });
    }

    private void handleReceiveHeartbeatTimeOut(String reason) {
        // Acts only while logged in, so repeated timeouts after the state has moved on are
        // ignored. IM_SERVER_DISCONNECTED is set before the reconnect so network polling is
        // allowed if connectivity is gone.
        if (getCurrentState() == ZAIMState.LOGIN_IM_SERVER_SUCCESS) {
            setCurrentState(ZAIMState.IM_SERVER_DISCONNECTED,reason + " 网络情况:" + (isNetworkConnected() ? "可用" : "断开"));
            releaseNetConnection();
            resetData();
            reconnect(ReconnectSource.RECEIVE_HEARTBEAT_TIME_OUT);
        }
    }

    private void resetIMHeartbeat(){
        if (mHeartBeat != null) {
            mHeartBeat.reset();
        }
    }

    /**
     * The two- and three-argument forms add one to the stack index per wrapper, so the offset
     * keeps pace with the extra call frame each one introduces.
     */
    private void onLog(int priority, String message){
        onLog(priority,message,false,1);
    }

    private void onLog(int priority, String message,int stackMessageIndex){
        onLog(priority,message,false,stackMessageIndex + 1);
    }

    @Override
    public synchronized void onLog(int priority, String message,boolean enableByMySelf, int stackMessageIndex){
        // Synchronized so entries reach the listener in order: once a listener exists, the backlog
        // is flushed before the new entry; otherwise the entry is queued. Every entry is also
        // printed through LogUtils with its method info.
        ZAIMLogEntity zaimLogEntity = new ZAIMLogEntity(priority, message, StackTraceUtils.getStackTraceInfo(stackMessageIndex + 1),enableByMySelf);
        if (mZAIMListener != null) {
            logQueue();
            mZAIMListener.onLog(zaimLogEntity);
        } else {
            mZAIMLogEntityQueue.offer(zaimLogEntity);
        }
        LogUtils.println(priority, TAG, message + "\n[" + zaimLogEntity.methodInfo + "]");
    }

    private synchronized void logQueue(){
        // Drains the queue with poll until it returns null.
        if (mZAIMListener == null || mZAIMLogEntityQueue.isEmpty()){
            return;
        }

        while(true){
            ZAIMLogEntity zaimLogEntity = mZAIMLogEntityQueue.poll();
            if (zaimLogEntity == null){
                break;
            }
            mZAIMListener.onLog(zaimLogEntity);
        }
    }

    public void pause(){

    }

    public void resume(){

    }

    /**
     * A null argument keeps the current config; because the field is static, the choice applies to
     * every processor.
     */
    public void setConfig(IMConfig config){
        if (config != null) {
            mConfig = config;
        }
    }

    /**
     * Lazily creates a default config if none exists yet.
     */
    public static IMConfig getConfig(){
        if (mConfig == null){
            mConfig = new IMConfig();
        }
        return mConfig;
    }

    /**
     * Returns the message stored by sendCustomHeartBeat, or null when no custom heartbeat is
     * active.
     */
    public static ZAIMMessage getCustomHeartBeatMessage(){
        return mCustomHeartBeatMessage;
    }

    /**
     * Separate from release(), which leaves these broadcast hooks registered.
     */
    public void releaseAppChangeCallbacks(){
        if (mAppChangeCallbacks != null){
            mAppChangeCallbacks.release();
        }
    }

}
