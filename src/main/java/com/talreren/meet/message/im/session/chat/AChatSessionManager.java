/*
 * Abstract manager for a single chat session, either peer-to-peer or group, keyed by a generic
 * session id. Subclasses define what happens when the session starts and ends, how messages are
 * sent, how messages are fetched by sid with results delivered through callbacks, and how stored
 * messages are updated.
 */
package com.talreren.meet.message.im.session.chat;

import com.talreren.common.framework.im.callback.ICallback;
import com.talreren.common.framework.im.callback.OnSendMessageCallback;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;

import java.util.List;

/**
 * 功能：p2p或群的聊天会话管理器
 */
public abstract class AChatSessionManager<SessionId, MessageEntity> {
    /**
     * Fixed at construction; subclasses read it to tie their listeners and queries to this one
     * session.
     */
    protected SessionId sessionId;

    public AChatSessionManager(SessionId sessionId) {
        this.sessionId = sessionId;
    }

    /*
    ** 开始会话
     */
    public abstract void onStart();

    /*
    ** 结束会话
     */
    public abstract void onEnd();

    /*
    ** 发送消息
     */
    public abstract void sendMessage(MessageEntity messageEntity, OnSendMessageCallback<MessageEntity> callback);

    /*
    ** 根据本地最新的消息sid获取消息
     */
    public abstract void getMessagesByLastSid(long sId, ICallback<List<MessageEntity>> callback);

    /*
    ** 根据本地最新的消息sid获取消息
     */
    public abstract void getMessagesByLastSid(long sId, int forwardCount, ICallback<List<MessageEntity>> callback);

    /*
    ** 更新聊天记录
     */
    public abstract void updateMessageInDB(MessageEntity messageEntity);

    /*
    ** 根据sid更新IM消息
     */
    public abstract void updateIMMessageBySid(ChatMessageEntity messageEntity);

    /*
    ** 根据消息ID获取消息
     */
    public abstract ChatMessageEntity getMessagesById(String messageId);
}
