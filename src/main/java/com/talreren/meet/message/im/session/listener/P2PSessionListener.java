package com.talreren.meet.message.im.session.listener;

import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.listener.OnUpdateMessageListener;

/**
 * 点对点会话的消息更新监听：消息更新之外，还有已读回执与关系变更
 */
public interface P2PSessionListener extends OnUpdateMessageListener<ChatMessageEntity> {

    /**
     * 对方已读到sid
     */
    void haveRead(long sId);

    /**
     * 关系状态变更
     */
    void relationshipChange(int type);

    /**
     * 关系被解除
     */
    void relationshipBeRemoved();
}
