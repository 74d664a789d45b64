package com.talreren.common.framework.im.listener;

/**
 * 接收新消息
 */
public interface OnReceiveMessageListener<T> {
    /**
     * 接收聊天消息
     */
    void onReceiveChatMessage(T chatMessage);
}
