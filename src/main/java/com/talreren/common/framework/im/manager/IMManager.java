/*
 * Wraps the ZAIMManager SDK in a lazily created app-wide singleton that starts, restarts and
 * releases the IM connection for the login user, and forwards the SDK's callbacks. start() asks
 * IMIPConnectHelper for connect info, and the reused callback then gives user info and connect
 * info to the SDK and starts it. The SDK listener, registered once in the constructor, reports
 * connect, close and login events to UnifiedStatisticsReporter and logs them through DataSystem;
 * after a failure or close it calls restart() only while the app is in the foreground. Login
 * results, send results and incoming messages go to IMMessageDispatcher, which also holds every
 * listener added through the register/unregister pairs. release() clears the user id and releases
 * both helpers and the SDK; being kicked away triggers it on the main thread.
 */
package com.talreren.common.framework.im.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talreren.base.util.DateUtils;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.im.ZAIM;
import com.talreren.common.framework.im.callback.ISimpleCallback;
import com.talreren.common.framework.im.config.IConfig;
import com.talreren.common.framework.im.config.ZAIMConfig;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.listener.OnMessageDispatchListener;
import com.talreren.common.framework.im.listener.OnReLoginListener;
import com.talreren.common.framework.im.listener.OnReceiveMessageListener;
import com.talreren.common.framework.im.listener.OnReceiveNotificationListener;
import com.talreren.common.framework.im.listener.OnSendChatListener;
import com.talreren.common.framework.im.manager.dispatcher.IMMessageDispatcher;
import com.talreren.common.iprovider.account.IAccountProvider;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.im.api.ZAIMManager;
import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.api.listener.ZAIMListener;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.log.LogUtils;
import com.talreren.zaloggo.api.ZALoggo;

import java.util.Date;

/**
 * 功能描述：IM管理者
 */
public class IMManager {
    private static final String TAG = IMManager.class.getSimpleName();
    /**
     * Sent as ExtString3 in every statistics report built below.
     */
    private static final String APP_NAME = "xuanjian";

    /**
     * release() resets isFirstLogin to true. isFirstConnect is never reset, so only the first
     * successful connect since this singleton was created skips the access-point 6 report.
     */
    private boolean isFirstLogin = true;
    // 第一次连接，第一次连接成功不进行埋点
    private boolean isFirstConnect = true;

    /**
     * Zero means no user. start() sets it to a positive id, getLoginUserId() caches a positive id
     * found in config or the account provider, and release() clears it.
     */
    private long mLoginUserId;
    private IMMessageDispatcher mIMMessageDispatchHelper;
    private IMIPConnectHelper mIMIPConnectHelper;
    /**
     * Starts as a ZAIMConfig so it is never null before init(). getUserInfo() and the kicked-away
     * handler read ZAIM.getConfig() rather than this field.
     */
    private IConfig mConfig;
    /**
     * volatile so a thread that skips the lock in getInstance() still sees a fully constructed
     * instance.
     */
    private volatile static IMManager instance;
    private Context appContext;
    /**
     * Built once on the first start() and reused on every later start or restart.
     */
    private ISimpleCallback<ZAIMConnect> mGetIMConnectInfoCallback;
    /**
     * Captured only in init() and sent as ExtString1 in every report. The failure and close logs
     * instead read the helper's IP at the time they are written.
     */
    private String imServerIP;

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static IMManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    private IMManager() {
        appContext = ZAIM.getAppContext();
        // The SDK must be initialised with the context before setListener() fetches its instance
        // with the same context.
        ZAIMManager.init(appContext);
        mConfig = new ZAIMConfig(); // 防空
        mLoginUserId = 0;
        mIMMessageDispatchHelper = new IMMessageDispatcher();
        mIMIPConnectHelper = new IMIPConnectHelper();
        setListener();
    }

    /**
     * Replaces the placeholder config and snapshots the currently connected IP used as ExtString1
     * in reports.
     */
    public void init(IConfig config) {
        mConfig = config;
        imServerIP = mIMIPConnectHelper.getCurrentIMConnectedIp();
    }

    public IConfig getConfig() {
        return mConfig;
    }

    private void setListener() {
        ZAIMManager.getInstance(appContext).setListener(new ZAIMListener() {
                    @Override
                    public void onConnectIMServer(int result, ZAIMResult error) {
                        // Per the case comments, 0 is connected, 1 is connect failure and 2 is
                        // connection closed; any other code is ignored.
                        switch (result) {
                            case 0: // 连接成功
                                if (!isFirstConnect) {
                                    // 连接成功之后再调用，区别于自动补连
                                    UnifiedStatisticsReporter.createReport()
                                            .setResourceKey("IM")
                                            .setAccessPoint(6)
                                            .setExtString1(imServerIP)
                                            .setExtString3(APP_NAME)
                                            .setExtInt1(getCurrentTime())
                                            .setExtInt2(getExtInt2AppBackgroundState())
                                            .cacheData();
                                }
                                isFirstConnect = false;
                                // Each successful connect reapplies this SDK config, so a
                                // reconnect after restart() gets it again.
                                ZAIMManager.getInstance(appContext).setConfig(new IMConfig(10, true));
                                DataSystem.code("message").toFile(TAG + " IM 连接服务器 成功，" + getAppBackgroundStateStr());
                                break;
                            case 1: // 连接失败
                                // Every failure is reported as access point 4, with an empty
                                // string as ExtString2 when the SDK gave no error.
                                UnifiedStatisticsReporter.createReport()
                                        .setResourceKey("IM")
                                        .setAccessPoint(4)
                                        .setExtString1(imServerIP)
                                        .setExtString2(error != null ? error.getContent() : "")
                                        .setExtString3(APP_NAME)
                                        .setExtInt1(getCurrentTime())
                                        .setExtInt2(getExtInt2AppBackgroundState())
                                        .cacheData();
                                if (error != null) {
                                    int errorCode = error.getCode();
                                    // Only this error code leads to restart() here, and only in
                                    // the foreground. A null error or any other code just logs and
                                    // marks the IP unusable.
                                    if (errorCode == -100000007) {
                                        if (BaseApplication.getInstance().isAppInBackground()) {
                                            DataSystem.code("message").priority(5)
                                                    .toFile(TAG + " IM app 在后台不重连");
                                        } else {
                                            restart();
                                        }
                                    }
                                }
                                DataSystem.code("message").priority(6)
                                        .toFile(TAG + " IM 连接服务器 失败! "
                                                + "ErrorMsg:" + (error == null ? "null" : error.getContent()) + "\n"
                                                + "ip:" + mIMIPConnectHelper.getCurrentIMConnectedIp() + "\n"
                                                + getAppBackgroundStateStr());
                                // Runs after the log so the log still shows the IP that failed,
                                // not whatever the helper moves on to.
                                mIMIPConnectHelper.setCurrentIPNotEnable();
                                break;
                            case 2: // 连接被关闭
                                DataSystem.code("message").priority(6)
                                        .toFile(TAG + " IM 重连服务器..."
                                                + ": ErrorMsg" + (error == null ? "null" : error.getContent()) + "\n"
                                                + "ip:" + mIMIPConnectHelper.getCurrentIMConnectedIp() + "\n"
                                                + getAppBackgroundStateStr());
                                UnifiedStatisticsReporter.createReport()
                                        .setResourceKey("IM")
                                        .setAccessPoint(7)
                                        .setExtString1(imServerIP)
                                        .setExtString2(error != null ? error.getContent() : "")
                                        .setExtString3(APP_NAME)
                                        .setExtInt1(getCurrentTime())
                                        .setExtInt2(getExtInt2AppBackgroundState())
                                        .cacheData();
                                // Unlike a failure, a closed connection restarts in the foreground
                                // whatever the error code.
                                if (BaseApplication.getInstance().isAppInBackground()) {
                                    DataSystem.code("message").priority(5)
                                            .toFile(TAG + " IM app 在后台不重连");
                                } else {
                                    restart();
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onLogin(boolean result, ZAIMResult error) {
                        if (result) {
                            if (!isFirstLogin) {
                                isFirstLogin = false;
                            }
                            // Successful logins are reported as access point 8 and failed ones
                            // below as 9.
                            UnifiedStatisticsReporter.createReport()
                                    .setResourceKey("IM")
                                    .setAccessPoint(8)
                                    .setExtString1(imServerIP)
                                    .setExtString3(APP_NAME)
                                    .setExtInt1(getCurrentTime())
                                    .setExtInt2(getExtInt2AppBackgroundState())
                                    .cacheData();
                        } else {
                            UnifiedStatisticsReporter.createReport()
                                    .setResourceKey("IM")
                                    .setAccessPoint(9)
                                    .setExtString1(imServerIP)
                                    .setExtString2(error == null ? "" : error.getContent())
                                    .setExtString3(APP_NAME)
                                    .setExtInt1(getCurrentTime())
                                    .setExtInt2(getExtInt2AppBackgroundState())
                                    .cacheData();
                        }
                        DataSystem.code("message").toFile(TAG + " IM " + "登录 " + (result ? "成功" : "失败") + (error == null ? "" : error.getContent()));
                        // The dispatcher is told after reporting and logging, so its listeners act
                        // on a login that is already recorded.
                        mIMMessageDispatchHelper.onLogin(result, error);
                    }

                    @Override
                    public void onBeKickedAway(ZAIMResult error) {
                        LogUtils.i(TAG, "IM 被踢出！ " + (error == null ? "" : error.getContent()));
                        // Posted to the main looper so release() and the config's kicked-away hook
                        // run on the main thread. When the SDK gives no error, a fixed message is
                        // passed instead.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            release();
                            IConfig config = ZAIM.getConfig();
                            if (config != null) {
                                config.onBeKickedAway(error == null ? "该账号在别的客户端登录！" : error.getContent());
                            }
                        });
                    }

                    @Override
                    public void onSendChat(boolean result, ZAIMResult error) {
                        LogUtils.i(TAG, "IM 发送聊天消息 " + (result ? "成功" : "失败"));
                        mIMMessageDispatchHelper.onSendChat(result, error);
                    }

                    @Override
                    public void onSendInstruction(boolean result, ZAIMResult error) {
                        LogUtils.i(TAG, "IM 发送指令消息 " + (result ? "成功" : "失败"));
                        mIMMessageDispatchHelper.onSendInstruction(result, error);
                    }

                    @Override
                    public void onReceiveChatMessage(ZAIMMessage message) {
                        LogUtils.i(TAG, "IM 收到聊天消息: \n" + message.totalJson);
                        mIMMessageDispatchHelper.onReceiveChatMessage(message);
                    }

                    @Override
                    public void onReceiveNotification(ZAIMMessage message) {
                        LogUtils.i(TAG, "IM 收到通知消息: \n" + message.totalJson);
                        mIMMessageDispatchHelper.onReceiveNotification(message);
                    }

                    @Override
                    public void onStateChange(ZAIMState state, String s) {
                        LogUtils.i(TAG, "IM 状态变化: \n" + state);
                    }

                    @Override
                    public void onLog(ZAIMLogEntity item) {
                        // Null log entries are dropped rather than written to ZALoggo.
                        if (item == null) {
                            return;
                        }
                        ZALoggo.writeCodeLog(item.priority, "im", item.log, item.threadId,
                                item.threadName, item.isMainThread, item.processId, item.methodInfo);
                    }

                    private int getExtInt2AppBackgroundState() {
                        // Ext value 2 means background and 1 means foreground.
                        return BaseApplication.getInstance().isAppInBackground() ? 2 : 1;
                    }

                    private String getAppBackgroundStateStr() {
                        return "APP前后台状态：" + (BaseApplication.getInstance().isAppInBackground() ? "后台" : "前台");
                    }

                }
        );
    }

    /**
     * Non-positive ids are logged and ignored, leaving the previous state untouched. The callback
     * reads getUserInfo() when connect info arrives, not when start() is called, so a config
     * change in between is picked up.
     */
    public void start(long loginUserId) {
        if (loginUserId <= 0) {
            DataSystem.code("message").toFile(TAG + " start loginUserId小于0");
            return;
        }

        mLoginUserId = loginUserId;
        DataSystem.code("message").toFile(TAG + " IM 启动　start()");
        if (mGetIMConnectInfoCallback == null) {
            mGetIMConnectInfoCallback = (connectInfo) -> startIMSdk(getUserInfo(), connectInfo);
        }
        mIMIPConnectHelper.getIMConnectInfo(mGetIMConnectInfoCallback);
    }

    /**
     * 优先单例，缺省config，其次AccountManager
     */
    public static long getLoginUserId() {
        long loginUserId = getInstance().mLoginUserId;
        if (loginUserId > 0) {
            DataSystem.code("message").toFile(TAG + " getLoginUserId 来自单例 " + loginUserId);
            return loginUserId;
        }

        boolean fromConfig;
        IConfig config = ZAIM.getConfig();
        if (config != null) {
            fromConfig = true;
            loginUserId = config.getUserId();
            if (loginUserId > 0) {
                // Caching here means later calls, including restart(), skip the config and
                // provider lookups.
                getInstance().mLoginUserId = loginUserId;
                DataSystem.code("message").toFile(TAG + " getLoginUserId 来自Config " + loginUserId);
                return loginUserId;
            }
        } else {
            fromConfig = false;
            // The provider is only asked when no config exists; a missing provider or a logged-out
            // user yields 0.
            IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance()
                    .build("/business/provider/AccountProvider")
                    .navigation();
            if (accountProvider != null && accountProvider.isLogin()) {
                loginUserId = accountProvider.getUserId();
            } else {
                loginUserId = 0;
            }
            if (loginUserId > 0) {
                getInstance().mLoginUserId = loginUserId;
                DataSystem.code("message").toFile(TAG + " getLoginUserId 来自AccountManager " + loginUserId);
                return loginUserId;
            }
        }
        DataSystem.code("message").toFile(TAG + " getLoginUserId 来自缺省，fromConfig是" + fromConfig + " " + loginUserId);
        return loginUserId;
    }

    private void restart() {
        DataSystem.code("message").toFile(TAG + " IM 重新启动　restart()");
        // Resolving through getLoginUserId() restores the id after it was cleared. Any positive
        // result is also stored in mLoginUserId, so start(mLoginUserId) below gets the same value.
        long loginUserId = getLoginUserId();
        if (loginUserId <= 0) {
            DataSystem.code("message").toFile(TAG + " loginUserId 为空 启动 IM 失败！");
            return;
        }

        start(mLoginUserId);
    }

    private ZAIMUserInfo getUserInfo() {
        // Returns null when ZAIM has no config; startIMSdk then passes that null user info on to
        // the SDK.
        IConfig config = ZAIM.getConfig();
        if (config == null) {
            DataSystem.code("message").toFile(TAG + " 没有配置IM，应当执行：ZAIM.config");
            return null;
        }
        return config.getUserInfo();
    }

    private void startIMSdk(ZAIMUserInfo userInfo, ZAIMConnect connectInfo) {
        DataSystem.code("message").toFile(TAG + " startIMSdk");
        // User info and connect info are set before start() so the SDK connects with the current
        // values.
        getZAIMManager().setUserInfo(userInfo);
        getZAIMManager().setConnectInfo(connectInfo);
        getZAIMManager().start();
    }

    private Context getAppContext() {
        // Re-reads the context if it is null, because getZAIMManager() needs it for every SDK
        // call.
        if (appContext == null) {
            appContext = ZAIM.getAppContext();
        }
        return appContext;
    }

    private ZAIMManager getZAIMManager() {
        return ZAIMManager.getInstance(getAppContext());
    }

    /**
     * Synchronized so two concurrent releases do not interleave. isFirstConnect, the cached
     * connect callback and the SDK listener stay as they are, so start() can be called again
     * afterwards.
     */
    public synchronized void release() {
        isFirstLogin = true;
        mLoginUserId = 0;
        if (mIMIPConnectHelper != null) {
            mIMIPConnectHelper.release();
        }
        if (mIMMessageDispatchHelper != null) {
            mIMMessageDispatchHelper.release();
        }
        getZAIMManager().release();
    }

    public void sendChat(ZAIMMessage message) {
        // The outcome arrives later through the listener's onSendChat, which passes it to the
        // dispatcher's send-chat listeners.
        getZAIMManager().sendChat(message);
    }

    public void sendInstruction(ZAIMMessage message) {
        // The outcome arrives later through the listener's onSendInstruction and is forwarded to
        // the dispatcher.
        getZAIMManager().sendInstruction(message);
    }

    public void sendHeartBeat(ZAIMMessage message, boolean needSetNextHeartBeat) {
        // The flag is passed to the SDK's custom heartbeat call.
        getZAIMManager().sendCustomHeartBeat(message, needSetNextHeartBeat);
    }

    /**
     * All register/unregister pairs below only delegate, so the dispatcher owns the listener
     * collections and what counts as a duplicate.
     */
    public void registerReLoginListener(OnReLoginListener listener) {
        mIMMessageDispatchHelper.registerReLoginListener(listener);
    }

    public void unregisterReLoginListener(OnReLoginListener listener) {
        mIMMessageDispatchHelper.unregisterReLoginListener(listener);
    }

    public void registerMessageDispatchListener(OnMessageDispatchListener listener) {
        mIMMessageDispatchHelper.registerMessageDispatchListener(listener);
    }

    public void unregisterMessageDispatchListener(OnMessageDispatchListener listener) {
        mIMMessageDispatchHelper.unregisterMessageDispatchListener(listener);
    }

    public void registerReceiveNotificationListener(OnReceiveNotificationListener listener) {
        mIMMessageDispatchHelper.registerReceiveNotificationListener(listener);
    }

    public void unregisterReceiveNotificationListener(OnReceiveNotificationListener listener) {
        mIMMessageDispatchHelper.unregisterReceiveNotificationListener(listener);
    }

    public void registerSendChatListener(OnSendChatListener listener) {
        mIMMessageDispatchHelper.registerSendChatListener(listener);
    }

    public void unregisterSendChatListener(OnSendChatListener listener) {
        mIMMessageDispatchHelper.unregisterSendChatListener(listener);
    }
    /**
     * Keyed by pairId, so unregistering needs only the id, not the listener.
     */
    public void registerReceiveP2PMessageListener(long pairId, OnReceiveMessageListener<ChatMessageEntity> listener) {
        mIMMessageDispatchHelper.registerReceiveP2PMessageListener(pairId, listener);
    }

    public void unregisterReceiveP2PMessageListener(long pairId) {
        mIMMessageDispatchHelper.unregisterReceiveP2PMessageListener(pairId);
    }

    /**
     * Keyed by groupId; unregister removes by that id alone.
     */
    public void registerReceiveGroupMessageListener(String groupId, OnReceiveMessageListener<ChatMessageEntity> listener) {
        mIMMessageDispatchHelper.registerReceiveGroupMessageListener(groupId, listener);
    }

    public void unregisterReceiveGroupMessageListener(String groupId) {
        mIMMessageDispatchHelper.unregisterReceiveGroupMessageListener(groupId);
    }

    /**
     * Listener for every P2P message rather than one pair; unregistering needs the same listener
     * instance.
     */
    public void registerReceiveTotalP2PMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        mIMMessageDispatchHelper.registerReceiveTotalP2PMessageListener(listener);
    }

    public void unregisterReceiveTotalP2PMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        mIMMessageDispatchHelper.unregisterReceiveTotalP2PMessageListener(listener);
    }

    /**
     * Listener for every group message; unregistering needs the same listener instance.
     */
    public void registerReceiveTotalGroupMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        mIMMessageDispatchHelper.registerReceiveTotalGroupMessageListener(listener);
    }

    public void unregisterReceiveTotalGroupMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        mIMMessageDispatchHelper.unregisterReceiveTotalGroupMessageListener(listener);
    }

    public void checkIMConnecting(String extraInfo) {
        ZAIMState imState = getIMState();
        // A released or kicked-away connection is left alone, so this check cannot revive a
        // session that was ended on purpose.
        if (imState == ZAIMState.RELEASE
                || imState == ZAIMState.BE_CLICKED_AWAY) {
            return;
        }
        getZAIMManager().checkIMConnecting(extraInfo);
    }

    public ZAIMState getIMState() {
        // Reads the live state from the SDK each call; nothing is cached here.
        return getZAIMManager().getIMState();
    }

    private int getCurrentTime() {
        int time;
        try {
            // Packs the time of day into an int, e.g. 13:05:07.042 gives "130507042" and
            // 130507042, and 09:00:00.000 gives "090000000" and 90000000. The largest value,
            // 235959999, fits in an int. Any formatting or parsing error yields 0.
            time = Integer.valueOf(DateUtils.format(new Date(System.currentTimeMillis()), "HHmmssSSS"));
        } catch (Exception e) {
            time = 0;
        }
        return time;
    }
}
