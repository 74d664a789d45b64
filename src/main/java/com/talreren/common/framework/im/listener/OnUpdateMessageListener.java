package com.talreren.common.framework.im.listener;

import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;

import java.util.List;

/**
 * updateMessageWithResult takes ChatMessageEntity rather than T, and isSuccess is a boxed Boolean
 * that can be null.
 */
public interface OnUpdateMessageListener<T> {
    /**
     * 缘分团队IM专用
     * 更新会话id
     * 建立会话id => 更新会话id
     * 系统消息 => 更新会话id
     * 后台消息 => 更新会话id
     * 发送缘分队的分享消息 => 更新会话id
     * @param zaimMessage
     */
    void updateMessage(T zaimMessage);

    /**
     * 解决消息重复
     * @param zaimMessage
     * @param isSuccess
     * @param errorMsg  入库结果
     */
    void updateMessageWithResult(ChatMessageEntity zaimMessage, Boolean isSuccess, String errorMsg);

    /**
     * 同步消息
     * @param message
     */
    void onSyncMessage(List<T> message);

    /**
     * 接受消息
     * @param message
     */
    void onReceiveMessage(T message);
}
