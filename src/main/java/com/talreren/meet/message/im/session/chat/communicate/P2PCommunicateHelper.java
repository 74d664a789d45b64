/*
 * Makes the generic send and receive helper work for one-to-one chat, keyed by a Long session id,
 * and ties it to a P2PMessageCache. Outgoing chat messages get the login user id and an IM message
 * id, so their acks can be matched. Messages the server has accepted are written to memory and the
 * database, while received ones go to memory only. Building each read receipt also records the
 * received sid as the session's last-read sid.
 */
package com.talreren.meet.message.im.session.chat.communicate;

import com.talreren.common.framework.im.ZAIM;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.entity.chat.ChatMessageSendEntity;
import com.talreren.common.framework.im.entity.instruction.ReadIdInstructionEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.log.LogUtils;
import com.talreren.meet.message.im.session.chat.cache.P2PMessageCache;

/**
 * 聊天发送助手
 */

public class P2PCommunicateHelper extends ACommunicateHelper<Long, ChatMessageEntity> {
    /**
     * 消息缓存类
     */
    protected P2PMessageCache mP2PMessageCache;

    public P2PCommunicateHelper(Long sessionId, P2PMessageCache messageCache) {
        super(sessionId);
        this.mP2PMessageCache = messageCache;
    }

    /**
     * 获取发送给服务器的IM消息
     *
     * @param message
     * @return
     */
    @Override
    protected ZAIMMessage getIMMessageInSendIMChat2IMServer(ChatMessageEntity message) {
        // A uid of zero or below means the sender is unset, so the logged-in user is filled in
        // before the message is copied into the send entity.
        if (message.uid <= 0) {
            message.uid = ZAIM.getLoginUserId();
        }
        ChatMessageSendEntity messageSendEntity = new ChatMessageSendEntity(message);
        ZAIMMessage mailMessage;
        // A new message takes the id generated by ZAIMMessage, and that id is written back, so the
        // ack, the cache lookup by id and later resends all use the same key. A message that
        // already has an id is sent again under that id.
        if (message.id == null) {
            mailMessage = new ZAIMMessage(false, messageSendEntity);
            message.id = mailMessage.getId();
        } else {
            mailMessage = new ZAIMMessage(message.id, false, messageSendEntity);
        }
        message.timestamp = mailMessage.getTimestamp();
        return mailMessage;
    }

    @Override
    protected void sendChatMessageSuccess(ChatMessageEntity message) {
        // Saves to both memory and the database, which also records this message's sid as the last
        // sid.
        mP2PMessageCache.saveMessageIntoCache(message);
    }

    @Override
    protected void receiveChatMessage(ChatMessageEntity message) {
        // Received messages are kept in memory only, so they reach the database only through later
        // batch saves made by other callers.
        mP2PMessageCache.saveMessageIntoMemoryCache(message);
    }

    /**
     * 获取已读id
     *
     * @param message
     * @return
     */
    @Override
    protected ZAIMMessage getReadIdIMMessage(ChatMessageEntity message) {
        LogUtils.i("发送已读回执：" + "sessionId:" + mSessionId + " lastReadSid:" + message.sid + " messageId:" + message.id);
        // Building the receipt also stores the received message's sid as the last-read sid and
        // stamps it onto every message held in memory, before the instruction is returned for
        // sending.
        mP2PMessageCache.saveLastReadSid(message.sid);
        mP2PMessageCache.updateMessageListCacheLastReadId();
        ReadIdInstructionEntity readIdEntity = new ReadIdInstructionEntity(mSessionId.longValue(), message.sid, message.id);
        return new ZAIMMessage(true, readIdEntity);
    }
}
