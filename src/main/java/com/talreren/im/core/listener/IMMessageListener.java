/*
 * Callback contract through which the IM core reports session state (login, logout, kicked off),
 * incoming chat, notification and heartbeat messages, and the outcome of outgoing sends. Send
 * results come in two forms: ZAIMResult-based results for chat and instruction sends, and
 * message-id-based ack and ack-time updates. Packages that need resending after a timeout are
 * handed back whole as MsgDataPackage. Implementations are called once per event and must not
 * assume any event is delivered more than once.
 */
package com.talreren.im.core.listener;

import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.core.model.MsgDataPackage;

/**
 * IM消息处理结果监听器，在主线程中触发.
 */

public interface IMMessageListener {

    /*IM会话状态*/

    //已经登录或认证通过
    void onLogin(boolean isAutoReconnect, ZAIMResult zaResult);

    //会话未登录或已掉线.此消息中的被踢掉或认证失败，通知使用者需要重连IM
    void onUnLogin(ZAIMResult zaResult);

    //因登录限制被服务器踢掉线
    void onBeKickedAway(ZAIMResult zaResult);

    /*对外消息的事件*/

    //接收到新消息
    void onReceiveChatMessage(ZAIMMessage chatMessage);

    //登录成功之后通知使用者的消息
    void onReceiveNotification(ZAIMMessage notificationMessage);

    //接收心跳消息
    void onReceiveHeartbeat(String notificationText);

    /*消息发送的监听*/

    /**
     * 消息已经发出的回调，如果消息发送到服务器之后未能收到系统回执或超时，则此条消息将作为失败的消息返回.
     *
     * @param isSendSuccess 发送是否成功，true表示消息已发送到服务器并收到服务器的回执，但不排除被拉黑的可能。
     *                      详细结果可查看sendResult的返回码.
     * @param sendResult    发送结果
     */
    void onSendChatMessage(boolean isSendSuccess, ZAIMResult sendResult);

    //指令透传是否成功
    void onSendInstruction(boolean sendSuccess, ZAIMResult sendResult);

    //消息发送成功
    void onSendAck(String messageId);

    void updateSendAckTime(String messageId);

    void updateReceiveAckTime(String messageId);

    //消息发送超时
    void onResendIMMsgBecauseTimeOut(MsgDataPackage timeOutMessage);
}
