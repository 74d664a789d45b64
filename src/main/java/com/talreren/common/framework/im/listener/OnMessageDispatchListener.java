package com.talreren.common.framework.im.listener;

import com.talreren.common.framework.im.entity.notification.IMNotificationEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;

/**
 * im事件接收回调监听
 */
public interface OnMessageDispatchListener {
    /**
     * Gathers in one interface the chat, notification, send-chat and send-instruction callbacks
     * that the single-purpose listeners split out.
     */
    void onReceiveChatMessage(ZAIMMessage zaimMessage);

    /**
     * 指令或者系统消息
     * @param entity
     */
    void onReceiveNotification(IMNotificationEntity entity);

    /**
     * 消息发送结果通知
     * @param isSuccess
     * @param zaimResult
     */
    void onSendChat(boolean isSuccess, ZAIMResult zaimResult);

    /**
     * 指令发送结果通知
     * @param isSuccess
     * @param zaimResult
     */
    void onSendInstruction(boolean isSuccess, ZAIMResult zaimResult);
}
