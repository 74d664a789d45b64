/*
 * Holds the one-to-one chat's state for the presenter: the message list inherited from
 * BaseChatModel, the other party's chat info, an email status string and the countdown flag. The
 * constructor starts with an empty list, status Null and no countdown. Each accessor is a plain
 * read or write, except updateLastReadId, which stamps one ID onto all loaded messages.
 */
package com.talreren.meet.message.ui.chat.p2p.model;

import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.meet.message.ui.chat.base.BaseChatModel;
import com.talreren.meet.message.ui.chat.entity.ChatEntity;
import com.talreren.meet.message.ui.chat.entity.ChatInfoEntity;
import com.talreren.meet.message.ui.chat.p2p.contract.IP2PChatContract;

public class P2PChatModel extends BaseChatModel implements IP2PChatContract.IModel {

    /**
     * Null is only the value held before any status is set, separate from None, which the field
     * comment gives as no messages either way.
     */
    public static final String EMAIL_STATUS_NULL = "Null";
    public static final String EMAIL_STATUS_NONE = "None";
    public static final String EMAIL_STATUS_SELF_MSG = "SelfMsg";
    public static final String EMAIL_STATUS_OTHER_MSG = "OtherMsg";
    public static final String EMAIL_STATUS_MUTUAL_MSG = "MutualMsg";

    /**
     * 聊天信息
     */
    private ChatInfoEntity mChatInfoEntity;/**
     * 邮件状态
     * None:无任何互相的消息
     * SelfMsg:自己发送的消息
     * OtherMsg:对方发送的消息
     * MutualMsg:互相发送的消息
     */
    private String emailStatus;
    /**
     * 发布按钮是否已经开始倒计时
     */
    private boolean isCountDown;
    public P2PChatModel (){
        data = new ZAArray<>() ;
        emailStatus=EMAIL_STATUS_NULL ;
        isCountDown=false ;
    }

    @Override
    public String getEmailStatus() {
        return emailStatus;
    }

    @Override
    public void setEmailStatus(String str) {
        emailStatus = str ;
    }

    @Override
    public void updateLastReadId(long lastReadSid) {
        // Does nothing unless CollectionUtils.isNotEmpty(data) holds; messages added after this
        // call keep their own lastReadSid.
        if(!CollectionUtils.isNotEmpty(data))
            return;
        for(ChatEntity chatEntity:data){
            chatEntity.lastReadSid = lastReadSid ;
        }
    }

    @Override
    public void setChatInfo(ChatInfoEntity entity) {
        mChatInfoEntity =entity;
    }

    @Override
    public ChatInfoEntity getChatInfo() {
        return mChatInfoEntity;
    }

    @Override
    public void setCountDown(boolean isCountDown) {
        this.isCountDown = isCountDown;
    }

    @Override
    public boolean isCountDown() {
        return isCountDown;
    }
}
