/*
 * Receives the IM SDK's callbacks and passes them on to listener lists that the app registers. A
 * chat message that is non-null and valid goes first to a nested chat dispatcher, which routes it
 * by peer or group. It then goes to every general dispatch listener. A notification is parsed into
 * an IMNotificationEntity and may be consumed by IMNotificationInterceptor. If it is not consumed,
 * it gets the envelope's id and timestamp and reaches the general listeners before the
 * notification-specific ones. Send receipts and successful logins are forwarded in the same way,
 * and release empties every list and the nested dispatcher.
 */
package com.talreren.common.framework.im.manager.dispatcher;

import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.entity.notification.IMNotificationEntity;
import com.talreren.common.framework.im.listener.OnMessageDispatchListener;
import com.talreren.common.framework.im.listener.OnReLoginListener;
import com.talreren.common.framework.im.listener.OnReceiveMessageListener;
import com.talreren.common.framework.im.listener.OnReceiveNotificationListener;
import com.talreren.common.framework.im.listener.OnSendChatListener;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.listener.ZAIMListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息事件分发器
 */

public class IMMessageDispatcher implements ZAIMListener {
    // 通知事件
    private List<OnMessageDispatchListener> mOnMessageDispatchListeners;
    /**
     * Notified after the general dispatch listeners, with the same entity object.
     */
    private List<OnReceiveNotificationListener> mOnReceiveNotificationListeners;
    /**
     * Notified of chat send receipts after the general dispatch listeners.
     */
    private List<OnSendChatListener> mOnSendChatListeners;
    /**
     * Told only about logins that succeed; the SDK's result object is not passed to them.
     */
    private List<OnReLoginListener> mOnReLoginListeners;

    // 聊天消息接收
    private IMReceiveChatMessageDispatcher mIMReceiveChatMessageDispatcher;

    /**
     * All lists start empty, so any callback arriving before registration iterates nothing and is
     * lost.
     */
    public IMMessageDispatcher() {
        mOnMessageDispatchListeners = new ArrayList<>();
        mOnReceiveNotificationListeners = new ArrayList<>();
        mOnSendChatListeners = new ArrayList<>();
        mOnReLoginListeners = new ArrayList<>();
        mIMReceiveChatMessageDispatcher = new IMReceiveChatMessageDispatcher();
    }

    @Override
    public void onStateChange(ZAIMState zaimState, String s) {
    }

    @Override
    public void onLogin(boolean done, ZAIMResult zaimResult) {
        // A failed login (done false) is dropped here. Every successful login fires the event,
        // including the first one after startup.
        if (done) {
            for (OnReLoginListener onReLoginListener : mOnReLoginListeners) {
                onReLoginListener.onReLogin();
            }
        }
    }

    @Override
    public void onBeKickedAway(ZAIMResult zaimResult) {
    }

    @Override
    public void onLog(ZAIMLogEntity zaimLogEntity) {

    }

    @Override
    public void onConnectIMServer(int count, ZAIMResult zaimResult) {
    }

    // 发送消息回执
    @Override
    public void onSendChat(boolean done, ZAIMResult zaimResult) {
        // Both lists receive the same done flag and result unchanged, with the general dispatch
        // listeners first.
        for (OnMessageDispatchListener onMessageDispatchListener : mOnMessageDispatchListeners) {
            onMessageDispatchListener.onSendChat(done, zaimResult);
        }
        for (OnSendChatListener onSendChatListener : mOnSendChatListeners) {
            onSendChatListener.onSendChat(done, zaimResult);
        }
    }

    @Override
    public void onSendInstruction(boolean done, ZAIMResult zaimResult) {
        // Instruction receipts go only to the general dispatch listeners; no dedicated list exists
        // for them.
        for (OnMessageDispatchListener onMessageDispatchListener : mOnMessageDispatchListeners) {
            onMessageDispatchListener.onSendInstruction(done, zaimResult);
        }
    }

    // 接收消息
    @Override
    public void onReceiveChatMessage(ZAIMMessage zaimMessage) {
        // Null and invalid messages stop here, so the nested dispatcher can call methods on the
        // message without checking it.
        if (zaimMessage == null) {
            return;
        }
        if (!zaimMessage.isValid()) {
            return;
        }
        // Routing by peer or group runs before the general listeners. Those listeners get the raw
        // ZAIMMessage, not the parsed ChatMessageEntity.
        mIMReceiveChatMessageDispatcher.onReceiveChatMessage(zaimMessage);
        for (OnMessageDispatchListener onMessageDispatchListener : mOnMessageDispatchListeners) {
            onMessageDispatchListener.onReceiveChatMessage(zaimMessage);
        }
    }

    // 接收通知消息
    @Override
    public void onReceiveNotification(ZAIMMessage zaimMessage) {
        if (zaimMessage == null) {
            return;
        }
        if (!zaimMessage.isValid()) {
            return;
        }
        // If the payload cannot be parsed into a notification entity, getData yields null and
        // nothing is delivered.
        IMNotificationEntity notificationEntity = zaimMessage.getData(IMNotificationEntity.class);
        if (notificationEntity == null) {
            return;
        }
        // The interceptor gets the entity before id and timestamp are set. A notification it
        // consumes, such as a log upload request, reaches no listener.
        if (IMNotificationInterceptor.isInterceptor(notificationEntity)) {
            return;
        }
        // The envelope's id and timestamp overwrite whatever values the payload carried.
        notificationEntity.id = zaimMessage.getId();
        notificationEntity.timestamp = zaimMessage.getTimestamp();
        // One entity instance goes to both lists, so a change made by a dispatch listener is seen
        // by the notification listeners after it.
        for (OnMessageDispatchListener onMessageDispatchListener : mOnMessageDispatchListeners) {
            onMessageDispatchListener.onReceiveNotification(notificationEntity);
        }
        for (OnReceiveNotificationListener onReceiveNotificationListener : mOnReceiveNotificationListeners) {
            onReceiveNotificationListener.onReceiveNotification(notificationEntity);
        }
    }

    public void registerMessageDispatchListener(OnMessageDispatchListener listener) {
        // contains compares with equals, so registering the same listener twice leaves a single
        // entry and it is called once per event.
        if (!mOnMessageDispatchListeners.contains(listener)) {
            mOnMessageDispatchListeners.add(listener);
        }
    }

    public void unregisterMessageDispatchListener(OnMessageDispatchListener listener) {
        // Unregistering a listener that was never added does nothing.
        if (mOnMessageDispatchListeners.contains(listener)) {
            mOnMessageDispatchListeners.remove(listener);
        }
    }

    public void registerReceiveNotificationListener(OnReceiveNotificationListener listener) {
        if (!mOnReceiveNotificationListeners.contains(listener)) {
            mOnReceiveNotificationListeners.add(listener);
        }
    }

    public void unregisterReceiveNotificationListener(OnReceiveNotificationListener listener) {
        if (mOnReceiveNotificationListeners.contains(listener)) {
            mOnReceiveNotificationListeners.remove(listener);
        }
    }

    public void registerSendChatListener(OnSendChatListener listener) {
        if (!mOnSendChatListeners.contains(listener)) {
            mOnSendChatListeners.add(listener);
        }
    }

    public void unregisterSendChatListener(OnSendChatListener listener) {
        if (mOnSendChatListeners.contains(listener)) {
            mOnSendChatListeners.remove(listener);
        }
    }

    public void registerReLoginListener(OnReLoginListener listener) {
        if (!mOnReLoginListeners.contains(listener)) {
            mOnReLoginListeners.add(listener);
        }
    }

    public void unregisterReLoginListener(OnReLoginListener listener) {
        if (mOnReLoginListeners.contains(listener)) {
            mOnReLoginListeners.remove(listener);
        }
    }

    /**
     * Only one listener is kept per uid; registering again for the same uid replaces the earlier
     * one.
     */
    public void registerReceiveP2PMessageListener(long uid, OnReceiveMessageListener<ChatMessageEntity> listener) {
        mIMReceiveChatMessageDispatcher.registerReceiveP2PMessageListener(uid, listener);
    }

    public void unregisterReceiveP2PMessageListener(long uid) {
        mIMReceiveChatMessageDispatcher.unregisterReceiveP2PMessageListener(uid);
    }

    /**
     * Only one listener is kept per group string, and a later registration replaces the earlier
     * one.
     */
    public void registerReceiveGroupMessageListener(String group, OnReceiveMessageListener<ChatMessageEntity> listener) {
        mIMReceiveChatMessageDispatcher.registerReceiveGroupMessageListener(group, listener);
    }

    public void unregisterReceiveGroupMessageListener(String group) {
        mIMReceiveChatMessageDispatcher.unregisterReceiveGroupMessageListener(group);
    }

    /**
     * This list receives every P2P message, whether or not a per-uid listener exists.
     */
    public void registerReceiveTotalP2PMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        mIMReceiveChatMessageDispatcher.registerReceiveTotalP2PMessageListener(listener);
    }

    public void unregisterReceiveTotalP2PMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        mIMReceiveChatMessageDispatcher.unregisterReceiveTotalP2PMessageListener(listener);
    }

    public void registerReceiveTotalGroupMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        mIMReceiveChatMessageDispatcher.registerReceiveTotalGroupMessageListener(listener);
    }

    public void unregisterReceiveTotalGroupMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        mIMReceiveChatMessageDispatcher.unregisterReceiveTotalGroupMessageListener(listener);
    }

    /**
     * The lists are cleared, not discarded, so the dispatcher can take new registrations after
     * release.
     */
    public void release() {
        if (mOnMessageDispatchListeners != null) {
            mOnMessageDispatchListeners.clear();
        }
        if (mOnReceiveNotificationListeners != null) {
            mOnReceiveNotificationListeners.clear();
        }
        if (mIMReceiveChatMessageDispatcher != null) {
            mIMReceiveChatMessageDispatcher.release();
        }
        if (mOnSendChatListeners != null) {
            mOnSendChatListeners.clear();
        }
        if (mOnReLoginListeners != null) {
            mOnReLoginListeners.clear();
        }
    }
}
