/*
 * Routes valid chat messages by the type read from their payload. A group message goes to the one
 * listener registered for its group id and then to every group-wide listener. A P2P message is
 * first handed to a provider found by router path and cached for storage. It then goes to the
 * listener for its uid or, if there is none, to the config's notification display, and finally to
 * every P2P-wide listener. Maps keyed by uid or group hold one listener per key, while the wide
 * lists skip duplicates.
 */
package com.talreren.common.framework.im.manager.dispatcher;

import android.util.LongSparseArray;

import com.talreren.common.framework.im.ZAIM;
import com.talreren.common.framework.im.config.IConfig;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.entity.chat.ChatMessageReceiveTypeEntity;
import com.talreren.common.framework.im.listener.OnReceiveMessageListener;
import com.talreren.common.framework.im.provider.IIMProvider;
import com.talreren.common.framework.router.RouterManager;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接收聊天消息事件分发器
 */

public class IMReceiveChatMessageDispatcher {
    private static final String TAG = IMReceiveChatMessageDispatcher.class.getSimpleName();

    /**
     * Null until the first P2P save looks it up. If the router returns null, the lookup is tried
     * again on the next message.
     */
    private IIMProvider mIMProvider;

    // 接收消息事件
    private Map<String, OnReceiveMessageListener<ChatMessageEntity>> mOnReceiveGroupMessageListenerMap;
    /**
     * Keyed by the peer's uid as a primitive long, one listener per uid.
     */
    private LongSparseArray<OnReceiveMessageListener<ChatMessageEntity>> mOnReceiveP2PMessageListeners;
    private List<OnReceiveMessageListener<ChatMessageEntity>> mOnReceiveTotalP2PMessageListeners;
    private List<OnReceiveMessageListener<ChatMessageEntity>> mOnReceiveTotalGroupMessageListeners;

    public IMReceiveChatMessageDispatcher() {
        mOnReceiveGroupMessageListenerMap = new HashMap<>();
        mOnReceiveP2PMessageListeners = new LongSparseArray<>();
        mOnReceiveTotalP2PMessageListeners = new ArrayList<>();
        mOnReceiveTotalGroupMessageListeners = new ArrayList<>();
    }

    /**
     * The caller has already checked that zaimMessage is non-null. The payload is parsed twice,
     * once for its type and once as a full chat entity.
     */
    public void onReceiveChatMessage(ZAIMMessage zaimMessage) {
        ChatMessageReceiveTypeEntity messageTypeEntity = zaimMessage.getData(ChatMessageReceiveTypeEntity.class);
        // A payload without type data is dropped silently, with no log entry.
        if (messageTypeEntity == null) {
            return;
        }

        // 处理群聊消息
        if (messageTypeEntity.isGroupType()) {
            ChatMessageEntity chatMessageEntity = zaimMessage.getData(ChatMessageEntity.class);
            if (chatMessageEntity == null) {
                LogUtils.i(TAG, "消息解析异常");
                return;
            }
            // Set from the envelope so that every listener below sees the same id and timestamp.
            chatMessageEntity.setId(zaimMessage.getId());
            chatMessageEntity.setTimestamp(zaimMessage.getTimestamp());

            // With no listener for this group the message still reaches the group-wide listeners,
            // but unlike P2P no notification is shown.
            OnReceiveMessageListener<ChatMessageEntity> onReceiveChatMessageListener = mOnReceiveGroupMessageListenerMap.get(messageTypeEntity.group);
            if (onReceiveChatMessageListener != null) {
                onReceiveChatMessageListener.onReceiveChatMessage(chatMessageEntity);
            }
            for (OnReceiveMessageListener<ChatMessageEntity> listener : mOnReceiveTotalGroupMessageListeners) {
                listener.onReceiveChatMessage(chatMessageEntity);
            }
            saveGroupMessage2DB(messageTypeEntity.group, chatMessageEntity);

        }

        // 处理单聊消息
        else if (messageTypeEntity.isP2PType()) {
            ChatMessageEntity chatMessageEntity = zaimMessage.getData(ChatMessageEntity.class);
            if (chatMessageEntity == null) {
                LogUtils.i(TAG, "消息解析异常");
                return;
            }
            chatMessageEntity.setId(zaimMessage.getId());
            chatMessageEntity.setTimestamp(zaimMessage.getTimestamp());

            // Storage is requested before any listener runs, and errors are swallowed inside, so a
            // failed save never blocks delivery.
            saveP2PMessage2DB(messageTypeEntity.uid, chatMessageEntity);
            OnReceiveMessageListener<ChatMessageEntity> onReceiveChatMessageListener = mOnReceiveP2PMessageListeners.get(messageTypeEntity.uid);
            if (onReceiveChatMessageListener != null) {
                // For example, if uid 42 has a listener because its chat is open, that listener
                // gets the message; otherwise the config shows a notification.
                onReceiveChatMessageListener.onReceiveChatMessage(chatMessageEntity);
            } else {
                IConfig config = ZAIM.getConfig();
                // With no config available, a message with no per-uid listener is shown nowhere
                // except to the wide listeners.
                if (config != null){
                    config.onShowNotification(chatMessageEntity);
                }
            }
            // Wide listeners run in both cases, after the per-uid listener or the notification.
            for (OnReceiveMessageListener<ChatMessageEntity> listener : mOnReceiveTotalP2PMessageListeners) {
                listener.onReceiveChatMessage(chatMessageEntity);
            }
        }
    }

    // 单聊消息保存
    private void saveP2PMessage2DB(long uid, ChatMessageEntity chatMessageEntity) {
        // Any exception, including a ClassCastException if the provider is of another type, is
        // printed and swallowed.
        try {
            if (mIMProvider == null) {
                mIMProvider = (IIMProvider) RouterManager.getProvider("/module_message/provider/IMProvider");
            }
            if (mIMProvider != null) {
                mIMProvider.saveP2PMessage2DB(uid, chatMessageEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerReceiveP2PMessageListener(long uid, OnReceiveMessageListener<ChatMessageEntity> listener) {
        // Leaves exactly one listener for the uid, replacing any earlier one.
        mOnReceiveP2PMessageListeners.remove(uid);
        mOnReceiveP2PMessageListeners.put(uid, listener);
    }

    public void unregisterReceiveP2PMessageListener(long uid) {
        mOnReceiveP2PMessageListeners.remove(uid);
    }

    public void registerReceiveGroupMessageListener(String groupId, OnReceiveMessageListener<ChatMessageEntity> listener) {
        // Leaves exactly one listener for the group id; a null group id is an ordinary key in the
        // HashMap.
        if (mOnReceiveGroupMessageListenerMap.containsKey(groupId)) {
            mOnReceiveGroupMessageListenerMap.remove(groupId);
        }
        mOnReceiveGroupMessageListenerMap.put(groupId, listener);
    }

    public void unregisterReceiveGroupMessageListener(String groupId) {
        if (mOnReceiveGroupMessageListenerMap.containsKey(groupId)) {
            mOnReceiveGroupMessageListenerMap.remove(groupId);
        }
    }

    public void registerReceiveTotalP2PMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        // equals-based check, so the same listener registered twice is called once per message.
        if (!mOnReceiveTotalP2PMessageListeners.contains(listener)) {
            mOnReceiveTotalP2PMessageListeners.add(listener);
        }
    }

    public void unregisterReceiveTotalP2PMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        if (mOnReceiveTotalP2PMessageListeners.contains(listener)) {
            mOnReceiveTotalP2PMessageListeners.remove(listener);
        }
    }

    public void registerReceiveTotalGroupMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        if (!mOnReceiveTotalGroupMessageListeners.contains(listener)) {
            mOnReceiveTotalGroupMessageListeners.add(listener);
        }
    }

    public void unregisterReceiveTotalGroupMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        if (mOnReceiveTotalGroupMessageListeners.contains(listener)) {
            mOnReceiveTotalGroupMessageListeners.remove(listener);
        }
    }

    /**
     * Clears every map and list but keeps them, so registration works again after release.
     */
    public void release() {
        if (mOnReceiveP2PMessageListeners != null) {
            mOnReceiveP2PMessageListeners.clear();
        }
        if (mOnReceiveGroupMessageListenerMap != null) {
            mOnReceiveGroupMessageListenerMap.clear();
        }
        if (mOnReceiveTotalP2PMessageListeners != null) {
            mOnReceiveTotalP2PMessageListeners.clear();
        }
        if (mOnReceiveTotalGroupMessageListeners != null) {
            mOnReceiveTotalGroupMessageListeners.clear();
        }
    }

    /**
     * 讨论组消息保存到数据库（暂未实现）
     */
    private void saveGroupMessage2DB(String groupId, ChatMessageEntity chatMessageEntity) {
    }
}
