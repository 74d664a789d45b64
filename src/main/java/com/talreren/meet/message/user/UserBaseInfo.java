/*
 * Serializable holder for a user's id, avatar URL, nickname and gender code, with public fields
 * and both an empty and a full constructor.
 */
package com.talreren.meet.message.user;

import java.io.Serializable;

/**
 * 用户基础信息：id、头像、昵称、性别
 */
public class UserBaseInfo implements Serializable {

    public long userId;
    public String avatarURL;
    public String nickname;
    public int gender;

    public UserBaseInfo() {
    }

    public UserBaseInfo(long userId, String avatarURL, String nickname, int gender) {
        this.userId = userId;
        this.avatarURL = avatarURL;
        this.nickname = nickname;
        this.gender = gender;
    }
}
