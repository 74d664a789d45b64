/*
 * Keeps one process-wide client that binds to ZAIMService and forwards every IM call (connect
 * info, user info, config, start, sends, lifecycle) to the service's binder. Service callbacks
 * arrive on a binder listener stub and are relayed to the app's local listener. The last non-null
 * connect and user info are cached. When start or a send finds no binder, isNeedRecallIMStart is
 * set, and the next onServiceConnected replays connect info, user info and start in that order. A
 * disconnect clears the binder and rebinds at once, and init hooks app foregrounding to
 * checkIMConnecting on the existing instance.
 */
package com.talreren.im.api;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talreren.im.IZAIMService;
import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.api.listener.ZAIMListener;
import com.talreren.im.core.app.change.AppSwitchBackOrForegroundCallbacks;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.model.base.MessageBaseBody;
import com.talreren.log.LogUtils;
import com.talreren.log.StackTraceUtils;

public class ZAIMManager implements ZAIMClientInterface, LogListener {
    /**
     * 服务运行的连接状态
     */
    public enum RemoteServiceState {
        //空闲状态，初始化
        IDLE,
        //服务连接中
        CONNECTING,
        //服务已连接
        CONNECTED,
        //服务已断开
        DISCONNECTED,
    }

    /**
     * Tags passed to callSendMessageFailByServiceException to choose between the onSendChat and
     * onSendInstruction failure callbacks.
     */
    private static final int TYPE_CHAT = 0;
    private static final int TYPE_INSTRUCTION = 1;

    private ServiceConnection mServiceConnection;

    /**
     * Read by startService to avoid starting a second bind while one is pending or a binder is
     * held; volatile because the binding callbacks and caller threads both touch it.
     */
    private volatile RemoteServiceState currentState;

    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built manager.
     */
    private static volatile ZAIMManager instance;

    /**
     * Null until onServiceConnected and reset to null on disconnect. Every public method copies it
     * into a local first, so its null check and its call see the same reference.
     */
    private IZAIMService remoteService;
    private ZAIMListener localZAIMListener;
    /**
     * Built once on the first connect and reused; it is registered again on every later connect.
     */
    private com.talreren.im.ZAIMListener remoteIMListener;

    /**
     * 远程服务连接成功后是否需要重新启动IM
     */
    private volatile boolean isNeedRecallIMStart = false;

    /**
     * Holds the last non-null values passed to the setters, even when forwarding failed, so
     * startIMProcessor can resend them after a rebind; release sets both to null.
     */
    private volatile ZAIMUserInfo mZAImUserInfo;
    private volatile ZAIMConnect mZAIMConnect;

    /**
     * The application context is kept, so the singleton never holds an Activity, and all binds and
     * unbinds go through this one context.
     */
    private Context appContext;

    /**
     * Starts in IDLE, so the startService call at the end of the constructor always binds.
     */
    private ZAIMManager(Context context) {
        setRemoteServiceState(RemoteServiceState.IDLE);
        appContext = context.getApplicationContext();
        //监听ZAIMService服务连接
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName,
                                           IBinder iBinder) {
                onLog(Log.INFO, "im remote service connect success", false, 0);
                remoteService = IZAIMService.Stub.asInterface(iBinder);
                setRemoteServiceState(RemoteServiceState.CONNECTED);
                // The listener is registered before the replay below, so callbacks caused by the
                // replayed start already reach the local listener.
                setRemoteListener();
                //如果需要连接IM，那么就连接
                if (isNeedRecallIMStart) {
                    // The flag is cleared before the replay; start sets it again if the remote
                    // call throws, so a failed replay is retried on the next connect.
                    isNeedRecallIMStart = false;
                    startIMProcessor();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                onLog(Log.INFO, "im remote service disconnected\n"
                        + System.currentTimeMillis(), false, 0);
                remoteService = null;
                setRemoteServiceState(RemoteServiceState.DISCONNECTED);
                // State is DISCONNECTED here, so startService passes its check and binds again
                // right away.
                startService();
            }
        };
        startService();
    }

    /**
     * Connect info goes first, then user info, then start. The setters return early on null, so
     * after release has cleared the cache only start reaches the service.
     */
    private void startIMProcessor() {
        setConnectInfo(mZAIMConnect);
        setUserInfo(mZAImUserInfo);
        start();
    }

    /**
     * 清空IM接入信息
     */
    private void clearIMInfo() {
        mZAIMConnect = null;
        mZAImUserInfo = null;
    }

    /**
     * Binds from IDLE or DISCONNECTED, and also from CONNECTED when remoteService is null; in the
     * other cases it only logs a warning.
     */
    private void startService() {
        RemoteServiceState state = getRemoteServiceState();
        // A bind is skipped when a binder is actually held or a bind is still pending.
        if ((state == RemoteServiceState.CONNECTED
                && remoteService != null)
                || state == RemoteServiceState.CONNECTING) {
            onLog(Log.WARN, "service start fail!");
            return;
        }
        bindService();

    }

    /**
     * 向远程Service设置事件监听
     *
     */
    private void setRemoteListener() {
        if (remoteService != null) {
            if (remoteIMListener == null) {
                // Each callback checks the local listener and catches any exception it throws, so
                // a throw in app code is printed and dropped instead of leaving the binder
                // callback method.
                remoteIMListener = new com.talreren.im.ZAIMListener.Stub() {

                    @Override
                    public void onConnectIMServer(int errorCode,
                                                  ZAIMResult zaimResult) throws RemoteException {
                        try {
                            if (localZAIMListener != null) {
                                localZAIMListener.onConnectIMServer(errorCode, zaimResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLogin(boolean isSuccess, ZAIMResult zaimResult) throws RemoteException {
                        try {
                            if (localZAIMListener != null) {
                                localZAIMListener.onLogin(isSuccess, zaimResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBeKickedAway(ZAIMResult zaimResult) throws RemoteException {
                        try {
                            if (localZAIMListener != null) {
                                localZAIMListener.onBeKickedAway(zaimResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSendChat(boolean isSuccess, ZAIMResult zaimResult) throws RemoteException {
                        try {
                            if (localZAIMListener != null) {
                                localZAIMListener.onSendChat(isSuccess, zaimResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSendInstruction(boolean isSuccess, ZAIMResult zaimResult) throws RemoteException {
                        try {
                            if (localZAIMListener != null) {
                                localZAIMListener.onSendInstruction(isSuccess, zaimResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceiveChatMessage(ZAIMMessage zaimMessage) throws RemoteException {
                        try {
                            if (localZAIMListener != null) {
                                localZAIMListener.onReceiveChatMessage(zaimMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceiveNotification(ZAIMMessage zaimMessage) throws RemoteException {
                        try {
                            if (localZAIMListener != null) {
                                localZAIMListener.onReceiveNotification(zaimMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStateChange(ZAIMState zaimState, String msg) {
                        try {
                            if (localZAIMListener != null) {
                                localZAIMListener.onStateChange(zaimState, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLog(ZAIMLogEntity zaimLogEntity) {
                        try {
                            if (localZAIMListener != null) {
                                localZAIMListener.onLog(zaimLogEntity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else {
                onLog(Log.ERROR, "remoteService is null");
            }
            try {
                // Runs on every connect, because a recreated service starts with no listener of
                // its own; a RemoteException here is only logged.
                remoteService.setListener(remoteIMListener);
            } catch (RemoteException e) {
                e.printStackTrace();
                onLog(Log.ERROR, e.toString());
            }
        }
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore it.
     */
    public static ZAIMManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ZAIMManager.class) {
                if (instance == null) {
                    instance = new ZAIMManager(context);
                }
            }
        }

        return instance;
    }


    /**
     * Returns without binding if the stored context is null.
     */
    private void bindService() {
        if (appContext == null) {
            onLog(Log.ERROR, "bindService cancel, appContext is null");
            return;
        }
        try {
            // Drops any earlier binding of this connection before binding again. When nothing is
            // bound, Android throws, which is logged at INFO and ignored.
            appContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            onLog(Log.INFO, "unbindService fail");
        }
        // CONNECTING is set before the bind, so a startService call made while the bind is pending
        // is skipped.
        setRemoteServiceState(RemoteServiceState.CONNECTING);
        Intent intent = new Intent(appContext, ZAIMService.class);
        intent.setAction(ZAIMService.ACTION);
        // When bindService returns false no callback will follow, so the state is set to
        // DISCONNECTED to let the next startService try again.
        if (!appContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
            setRemoteServiceState(RemoteServiceState.DISCONNECTED);
        }
    }


    @Override
    public void setUserInfo(ZAIMUserInfo info) {
        // A null argument is ignored and does not clear the cached value.
        if (info == null) {
            return;
        }
        IZAIMService remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                remoteService.setUserInfo(info);
            } catch (RemoteException e) {
                e.printStackTrace();
                onLog(Log.ERROR, e.toString());
            }
        } else {
            onLog(Log.ERROR, "remoteService is null");
        }
        // Cached whether or not forwarding worked, so a replay after a reconnect resends it.
        mZAImUserInfo = info;
    }

    @Override
    public void setConnectInfo(ZAIMConnect connectInfo) {
        // Same contract as setUserInfo: null is ignored, the value is forwarded if bound, and it
        // is always cached.
        if (connectInfo == null) {
            return;
        }
        IZAIMService remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                remoteService.setConnectInfo(connectInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
                onLog(Log.ERROR, e.toString());
            }
        } else {
            onLog(Log.ERROR, "remoteService is null");
        }
        mZAIMConnect = connectInfo;
    }


    @Override
    public void sendChat(ZAIMMessage zaimMessage) {
        // The logged time covers the IPC call or the local failure path, which can run the
        // listener's onSendChat synchronously.
        long startTime = System.currentTimeMillis();
        IZAIMService remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                remoteService.sendChat(zaimMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
                // After a RemoteException the failure code marks a service exception (false), and
                // no rebind is started.
                callSendMessageFailByServiceException(TYPE_CHAT, zaimMessage, false);
                onLog(Log.ERROR, e.toString());
            }
        } else {
            // With no binder the failure is reported as "service not started" (true), which also
            // sets the replay flag and starts a bind.
            callSendMessageFailByServiceException(TYPE_CHAT, zaimMessage, true);
            onLog(Log.ERROR, "remoteService is null");
        }
        onLog(Log.INFO, "sendChat()" + " consume time: " + (System.currentTimeMillis() - startTime) + "ms");
    }

    @Override
    public void sendInstruction(ZAIMMessage zaimMessage) {
        // Mirrors sendChat, reporting failures through onSendInstruction instead.
        long startTime = System.currentTimeMillis();
        IZAIMService remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                remoteService.sendInstruction(zaimMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
                callSendMessageFailByServiceException(TYPE_INSTRUCTION, zaimMessage, false);
                onLog(Log.ERROR, e.toString());
            }
        } else {
            callSendMessageFailByServiceException(TYPE_INSTRUCTION, zaimMessage, true);
            onLog(Log.ERROR, "remoteService is null");
        }
        onLog(Log.INFO, "sendInstruction()" + " consume time: " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * 由于多进程服务，在发送消息、信令过程中，如果存在服务未启动，或者服务启动异常，就应该马上走法失败回调。
     *
     * @param type               发送类型
     * @param zaimMessage        信令信息体
     * @param isServiceNotStarted 远程服务是否未启动
     */
    private void callSendMessageFailByServiceException(int type, ZAIMMessage zaimMessage, boolean isServiceNotStarted) {
        // A null or invalid message returns here, so it gets no failure callback and does not
        // trigger the rebind below.
        if (zaimMessage == null || !zaimMessage.isValid()) {
            return;
        }
        if (localZAIMListener != null) {
            String resultContent;
            // The result carries the message id, so the app can match the failure to its send.
            ZAIMResult result = new ZAIMResult(zaimMessage.getId());
            if (isServiceNotStarted) {
                resultContent = "IM多进程服务未启动";
                result.setContent(resultContent);
                ((MessageBaseBody) result.getBody()).code = -100000005;
            } else {
                resultContent = "IM多进程服务异常";
                result.setContent(resultContent);
                ((MessageBaseBody) result.getBody()).code = -100000006;
            }
            // Any other type value sends no callback, but the rebind below still runs.
            switch (type) {
                case TYPE_CHAT:
                    localZAIMListener.onSendChat(false, result);
                    break;
                case TYPE_INSTRUCTION:
                    localZAIMListener.onSendInstruction(false, result);
                    break;
            }
        }
        // The flag is set before startService. If a bind is already pending, startService skips,
        // and that pending bind's onServiceConnected still runs the replay.
        if (isServiceNotStarted) {
            isNeedRecallIMStart = true;
            startService();
        }
    }


    @Override
    public void setListener(ZAIMListener listener) {
        // Callbacks that arrive while no listener is set are dropped.
        localZAIMListener = listener;
    }

    @Override
    public void start() {
        onLog(Log.INFO, "【IM SDK start】  version:" + getVersion());
        // start does not bind by itself. With no binder it only sets the flag, so the actual start
        // waits for the next onServiceConnected.
        IZAIMService remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                remoteService.start();
            } catch (RemoteException e) {
                e.printStackTrace();
                isNeedRecallIMStart = true;
                onLog(Log.ERROR, e.toString());
            }
        } else {
            isNeedRecallIMStart = true;
        }
        String logInfo = "start()  isNeedRecallIMStart:" + isNeedRecallIMStart;
        if (isNeedRecallIMStart) {
            onLog(Log.WARN, logInfo);
        } else {
            onLog(Log.INFO, logInfo);
        }
    }

    @Override
    public void pause() {
        IZAIMService remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                remoteService.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
                onLog(Log.ERROR, e.toString());
            }
        } else {
            onLog(Log.ERROR, "remoteService is null");
        }
    }

    @Override
    public void resume() {
        IZAIMService remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                remoteService.resume();
            } catch (RemoteException e) {
                e.printStackTrace();
                onLog(Log.ERROR, e.toString());
            }
        } else {
            onLog(Log.ERROR, "remoteService is null");
        }
    }

    @Override
    public void release() {
        IZAIMService remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                remoteService.release();
            } catch (RemoteException e) {
                e.printStackTrace();
                onLog(Log.ERROR, e.toString());
            }
        } else {
            onLog(Log.ERROR, "remoteService is null");
        }
        // The cache is cleared even if the remote release failed or no binder was held.
        clearIMInfo();
    }

    @Override
    public void checkIMConnecting(String reason) {
        IZAIMService remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                remoteService.checkIMConnecting(reason);
            } catch (RemoteException e) {
                e.printStackTrace();
                onLog(Log.ERROR, e.toString());
            }
        } else {
            onLog(Log.ERROR, "remoteService is null");
            // Unlike a failed send, this rebinds without setting the replay flag, so the reconnect
            // does not run start again.
            startService();
        }
    }

    @Override
    public ZAIMState getIMState() {
        IZAIMService remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                return remoteService.getIMState();
            } catch (RemoteException e) {
                e.printStackTrace();
                onLog(Log.ERROR, e.toString());
            }
        } else {
            onLog(Log.ERROR, "remoteService is null");
        }
        // Null means either no binder or a failed IPC call; callers must handle it.
        return null;
    }

    @Override
    public void setConfig(IMConfig config) {
        IZAIMService remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                remoteService.setConfig(config);
            } catch (RemoteException e) {
                e.printStackTrace();
                onLog(Log.ERROR, e.toString());
            }
        } else {
            onLog(Log.ERROR, "remoteService is null");
        }
    }

    @Override
    public void sendCustomHeartBeat(ZAIMMessage zaimMessage, boolean isNeedReply) {
        IZAIMService remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                remoteService.sendCustomHeartBeat(zaimMessage, isNeedReply);
            } catch (RemoteException e) {
                e.printStackTrace();
                onLog(Log.ERROR, e.toString());
            }
        } else {
            onLog(Log.ERROR, "remoteService is null");
        }
    }

    private void setRemoteServiceState(RemoteServiceState state) {
        // Logs the old and new values of every transition.
        onLog(Log.INFO, "Remote service state change:" + currentState
                + " --> " + state);
        currentState = state;
    }

    private RemoteServiceState getRemoteServiceState() {
        onLog(Log.INFO, "Remote service state:" + currentState);
        return currentState;
    }

    private void onLog(int level, String log) {
        // Passes depth 1 for this extra frame. A direct call such as the one in onServiceConnected
        // passes 0 and becomes 1, while a call through here becomes 2.
        onLog(level, log, false, 1);
    }

    @Override
    public void onLog(int level, String log, boolean isOnlyCallback, int methodDepth) {
        // Each entry goes to the local listener, if one is set, and to LogUtils under one fixed
        // tag.
        ZAIMLogEntity logEntity = new ZAIMLogEntity(level, log, StackTraceUtils.getStackTraceInfo(methodDepth + 1), isOnlyCallback);
        ZAIMListener localZAIMListener = this.localZAIMListener;
        if (localZAIMListener != null) {
            localZAIMListener.onLog(logEntity);
        }
        LogUtils.println(level, "ZA_IM_SDK",
                log + "\n[" + logEntity.methodInfo + "]");
    }

    /**
     * Static and independent of the singleton. It registers callbacks only when the application
     * context is an Application; a null argument does nothing.
     */
    public static void init(final Context appContext) {
        if (appContext == null) {
            return;
        }
        Context context = appContext.getApplicationContext();
        if (context instanceof Application) {
            Application application = (Application) context;
            AppSwitchBackOrForegroundCallbacks callbacks = new AppSwitchBackOrForegroundCallbacks();
            callbacks.setAppSwitchBackOrForegroundListener(new AppSwitchBackOrForegroundCallbacks.AppSwitchBackOrForegroundListener() {
                @Override
                public void onSwitchBackOrForeground(boolean isForeground) {
                    // Switches that happen before getInstance has created the manager are ignored.
                    if (isInstanceEmpty()) {
                        return;
                    }
                    if (isForeground) {
                        //切换到前台后，判断是否需要重连接
                        instance.checkIMConnecting("APP_GO_TO_FOREGROUND");
                    }
                    instance.onLog(Log.INFO, "app go to "
                            + (isForeground ? "foreground" : "background"));
                }


            });
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    private static boolean isInstanceEmpty() {
        return instance == null;
    }

    public static String getVersion() {
        // Included in the log written by start.
        return "4.0.5.0";
    }

}
