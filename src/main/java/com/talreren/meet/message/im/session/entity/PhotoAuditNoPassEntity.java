package com.talreren.meet.message.im.session.entity;

/**
 * 消息（图片）审核未通过通知的内容
 */
public class PhotoAuditNoPassEntity {
    //对聊方id
    public long objectId;
    //消息id
    public String id;
    //错误提示
    public String errorContent;
}
