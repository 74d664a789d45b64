/*
 * Wraps a chat participant's UserBaseInfo, which callers either replace wholesale or patch field
 * by field.
 */
package com.talreren.meet.message.ui.chat.entity;

import com.talreren.meet.message.user.UserBaseInfo;

import java.io.Serializable;

/**
 * 用户信息实体
 * <p>
 *
 */
public class ChatUserInfoEntity implements Serializable {

    public UserBaseInfo userBase;

    public ChatUserInfoEntity() {
        userBase = new UserBaseInfo();
    }

    public ChatUserInfoEntity(long userId,  String avatarurl, String Nickname, int genderid) {
        userBase = new UserBaseInfo(userId, avatarurl, Nickname, genderid);
    }

    /**
     * Builds a new UserBaseInfo, so other holders of the old one don't see later changes made
     * here.
     */
    public void setUserInfo(long userId, String avatarurl, String nickname, int genderid) {
        userBase = new UserBaseInfo(userId, avatarurl, nickname, genderid);
    }

    /**
     * Changes the current UserBaseInfo in place, so anyone sharing that object sees the change.
     */
    public void setUserInfo(String avatarurl) {
        userBase.avatarURL = avatarurl;
    }

    public void setUserInfo(String avatarurl, long userId) {
        userBase.avatarURL = avatarurl;
        userBase.userId = userId;
    }

    public void setUserName(String nickname){
        userBase.nickname = nickname;
    }

    /**
     * These getters fall back to -1, null and 0 when userBase is null.
     */
    public int getUserGender() {
        return userBase == null ? -1 : userBase.gender;
    }

    public String getUserAvatar() {
        return userBase == null ? null : userBase.avatarURL;
    }

    public long getUserId() {
        return userBase == null ? 0 : userBase.userId;
    }

    /**
     * Shares newInfo's UserBaseInfo rather than copying it; a null newInfo is ignored.
     */
    public void updateChatUserInfoEntity(ChatUserInfoEntity newInfo){
        if(newInfo != null){
            userBase = newInfo.userBase;
        }
    }
}
