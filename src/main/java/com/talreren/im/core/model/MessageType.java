package com.talreren.im.core.model;

/**
 * IM消息类型</br>
 * 消息类型设计预留了较大空间范围，有效范围[1~100]
 */

public interface MessageType {
    //登录
    short MESSAGE_TYPE_LOGIN = 1;
    //心跳
    short MESSAGE_TYPE_HEARTBEAT = 3;
    //聊天单聊
    short MESSAGE_TYPE_CHAT = 5;
    //ACK回执消息
    short MESSAGE_TYPE_ACK = 6;
    //服务器通知
    short MESSAGE_TYPE_SERVER_NOTIFICATION = 8;
    //指令透传
    short MESSAGE_TYPE_INSTRUCTION = 10;

    //IM消息类型的范围在1~100，禁止修改，禁止插队..........

}
