/*
 * A bound Android service that hosts an IMCoreProcessor and exposes it through an IZAIMService
 * binder stub. Each stub method reads the processor created in onCreate and forwards the call.
 * After onDestroy has set the processor to null, calls are dropped silently and getIMState returns
 * null. setListener wraps the caller's remote listener in the local listener interface the
 * processor uses, so processor events travel back over the binder. Service log calls go only into
 * the processor's log path.
 */
package com.talreren.im.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talreren.im.IZAIMService;
import com.talreren.im.ZAIMListener;
import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.core.IMCoreProcessor;
import com.talreren.im.core.listener.LogListener;

public class ZAIMService extends Service implements LogListener {
    /**
     * ZAIMManager.bindService puts this action on its bind intent.
     */
    public static final String ACTION = "com.talreren.im.lib.action";//重要，用于外部和本Service交互

    /**
     * Volatile because binder threads read it while the service lifecycle callbacks create and
     * clear it.
     */
    private volatile IMCoreProcessor mIMCoreProcessor;

    /**
     * Each method copies the field into a local, so a concurrent onDestroy cannot null it between
     * the check and the call.
     */
    private final IZAIMService.Stub mBinder = new IZAIMService.Stub() {

        @Override
        public void setUserInfo(ZAIMUserInfo info) throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            if (mIMCoreProcessor != null) {
                mIMCoreProcessor.setUserInfo(info);
            }
        }

        @Override
        public void setConnectInfo(ZAIMConnect connectInfo) throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            if (mIMCoreProcessor != null) {
                mIMCoreProcessor.setConnectInfo(connectInfo);
            }
        }

        @Override
        public void sendChat(ZAIMMessage zaimMessage) throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            if (mIMCoreProcessor != null) {
                mIMCoreProcessor.sendChat(zaimMessage);
            }
        }

        @Override
        public void sendInstruction(ZAIMMessage zaimMessage) throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            if (mIMCoreProcessor != null) {
                mIMCoreProcessor.sendInstruction(zaimMessage);
            }
        }

        @Override
        public void setListener(ZAIMListener listener) throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            if (mIMCoreProcessor != null) {
                mIMCoreProcessor.setZAIMListener(new com.talreren.im.api.listener.ZAIMListener() {

                    @Override
                    public void onConnectIMServer(int errorCode, ZAIMResult zaimResult) {
                        try {
                            if (listener != null) {
                                listener.onConnectIMServer(errorCode, zaimResult);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLogin(boolean isSuccess, ZAIMResult zaimResult) {
                        try {
                            if (listener != null) {
                                listener.onLogin(isSuccess, zaimResult);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBeKickedAway(ZAIMResult zaimResult) {
                        try {
                            if (listener != null) {
                                listener.onBeKickedAway(zaimResult);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSendChat(boolean isSuccess, ZAIMResult zaimResult) {
                        try {
                            if (listener != null) {
                                listener.onSendChat(isSuccess, zaimResult);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSendInstruction(boolean isSuccess, ZAIMResult zaimResult) {
                        try {
                            if (listener != null) {
                                listener.onSendInstruction(isSuccess, zaimResult);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceiveChatMessage(ZAIMMessage zaimMessage) {
                        try {
                            if (listener != null) {
                                listener.onReceiveChatMessage(zaimMessage);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceiveNotification(ZAIMMessage zaimMessage) {
                        try {
                            if (listener != null) {
                                listener.onReceiveNotification(zaimMessage);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStateChange(ZAIMState ZAIMState, String msg) {
                        try {
                            if (listener != null) {
                                listener.onStateChange(ZAIMState, msg);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLog(ZAIMLogEntity zaimLogEntity) {
                        try {
                            if (listener != null) {
                                listener.onLog(zaimLogEntity);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void start() throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            if (mIMCoreProcessor != null) {
                mIMCoreProcessor.start();
            }
        }

        @Override
        public void pause() throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            if (mIMCoreProcessor != null) {
                mIMCoreProcessor.pause();
            }
        }

        @Override
        public void resume() throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            if (mIMCoreProcessor != null) {
                mIMCoreProcessor.resume();
            }
        }

        @Override
        public void release() throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            if (mIMCoreProcessor != null) {
                mIMCoreProcessor.release();
            }
        }

        @Override
        public void checkIMConnecting(String reason) throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            if (mIMCoreProcessor != null) {
                mIMCoreProcessor.checkIMConnecting(reason);
            }
        }

        @Override
        public ZAIMState getIMState() throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            return mIMCoreProcessor == null ? null
                    : mIMCoreProcessor.getIMState();
        }

        @Override
        public void setConfig(IMConfig config) throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            if (mIMCoreProcessor != null) {
                mIMCoreProcessor.setConfig(config);
            }
        }

        @Override
        public void sendCustomHeartBeat(ZAIMMessage zaimMessage, boolean isNeedReply) throws RemoteException {
            IMCoreProcessor mIMCoreProcessor = ZAIMService.this.mIMCoreProcessor;
            if (mIMCoreProcessor != null) {
                mIMCoreProcessor.sendCustomHeartBeat(zaimMessage, isNeedReply);
            }
        }
    };

    /**
     * Every bind receives the same stub, so all clients share one processor.
     */
    @Override
    public IBinder onBind(Intent intent) {
        onLog(Log.INFO, "onBind");
        return mBinder;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The processor receives this service and exists from here until onDestroy.
        mIMCoreProcessor = new IMCoreProcessor(this);
        onLog(Log.INFO, "IM Service onCreate()  ZAIMService.this:" + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onLog(Log.INFO, "IM Service onDestroy()  ZAIMService.this:" + this);
        // releaseAppChangeCallbacks runs before release. Then the field is set to null, so later
        // binder calls become no-ops.
        if (mIMCoreProcessor != null) {
            mIMCoreProcessor.releaseAppChangeCallbacks();
            mIMCoreProcessor.release();
            mIMCoreProcessor = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onLog(Log.INFO, "onStartCommand");
        // Returns the superclass default; the manager only binds and never starts the service by
        // command.
        return super.onStartCommand(intent, flags, startId);
    }


    private void onLog(int level, String log) {
        // Passes depth 1 for this wrapper frame, and the four-argument method adds one more before
        // handing off to the processor.
        onLog(level, log, false, 1);
    }

    @Override
    public void onLog(int level, String log, boolean isOnlyCallback, int methodDepth) {
        // Log calls made before onCreate or after onDestroy find no processor and are discarded.
        IMCoreProcessor mIMCoreProcessor = this.mIMCoreProcessor;
        if (mIMCoreProcessor != null) {
            mIMCoreProcessor.onLog(level, log, isOnlyCallback, methodDepth + 1);
        }
    }

}
