/*
 * Abstract store for one chat session's messages. A subclass is built around a single session id,
 * saves and queries messages by sid, and keeps that session's last sid and last read sid. The
 * login user id is read from ZAIM once, when the helper is constructed.
 */
package com.talreren.meet.message.im.db.message;

import com.talreren.common.framework.im.ZAIM;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;

import java.util.List;

/**
 * 功能：IMDB消息服务抽象类
 */

public abstract class ADBMessageHelper<SessionId, MessageEntity> {
    protected SessionId mSessionId;
    protected long loginUserId;

    public ADBMessageHelper(SessionId sessionId) {
        this.mSessionId = sessionId;
        loginUserId = ZAIM.getLoginUserId();
    }

    /*
    ** 保存消息
     */
    public abstract void saveMessage(MessageEntity messageEntity);

    public abstract void saveMessages(List<MessageEntity> messageEntity);

    public abstract ChatMessageEntity queryMessageBySid(long sId);

    public abstract List<ChatMessageEntity> queryMessagesBySids(long[] sIds);

    public abstract long getLastSid();

    public abstract void saveLastSid(long sId);

    public abstract long getLastReadSid();

    public abstract void saveLastReadSid(long sId);
}
