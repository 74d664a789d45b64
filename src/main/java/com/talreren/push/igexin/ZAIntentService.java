/*
 * Receives the Getui SDK callbacks registered by IgexinPushManager. Transparent message payloads
 * are decoded to strings and passed to the IConfig held by ZAPush, but only when a config is set
 * and it accepts the message's package name. Every other callback only logs. Logging goes through
 * log, which prints only when the config exists and isShowLog returns true, so with no config the
 * service stays silent and drops payloads.
 */
package com.talreren.push.igexin;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.talreren.push.ZAPush;

/**
 * 监听{@link com.igexin.sdk.PushService}发送过来的广播数据
 * 需要在相应的mainifest中注册此服务
 *
 */
public class ZAIntentService extends GTIntentService {
    private static final String TAG = "GPushMessageReceiver";

    @Override
    public void onReceiveServicePid(Context context, int pid){
        log(TAG, "onReceiveServicePid -> pid = " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if (msg != null) {
            log(TAG, "onReceiveMessageData -> " + "getMessageId = " + msg.getMessageId()
                    + "\ngetPayloadId = " + msg.getPayloadId() + "\ngetTaskId = " + msg.getTaskId()
                    + "\ngetAppid = " + msg.getAppid() + "\ngetClientId = " + msg.getClientId()
                    + "\ngetPkgName = " + msg.getPkgName() + "\ngetPayload = " + new String(msg.getPayload()));
            // The payload bytes are decoded again with the platform default charset, as in the log
            // text; the message is dropped without notice when no config is set or
            // checkPackageName returns false.
            if (ZAPush.getConfig() != null) {
                if (ZAPush.getConfig().checkPackageName(context, msg.getPkgName())) {
                    ZAPush.getConfig().onReceive(context, new String(msg.getPayload()));
                }
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        log(TAG, "onReceiveClientId -> " + "clientid = " + clientId);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        log(TAG, "onReceiveOnlineState -> " + "online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        log(TAG, "onReceiveCommandResult -> " + "getPkgName = " + cmdMessage.getPkgName()
                + "\ngetClientId = " + cmdMessage.getClientId() + "\ngetAppid = " + cmdMessage.getAppid()
                + "\ngetAction = " + cmdMessage.getAction());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        log(TAG, "onNotificationMessageArrived -> " + "content = " + (msg == null ? "null" : msg.getContent()));
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        log(TAG, "onNotificationMessageClicked -> " + "content = " + (msg == null ? "null" : msg.getContent()));
    }

    /**
     * Each call reads ZAPush.getConfig() again, so a config set or replaced later applies to later
     * messages.
     */
    private void log(String tag, String msg) {
        if (ZAPush.getConfig() != null) {
            if (ZAPush.getConfig().isShowLog()) {
                Log.i(tag, msg);
            }
        }
    }
}
