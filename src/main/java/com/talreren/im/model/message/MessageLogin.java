package com.talreren.im.model.message;

import android.os.Parcel;

import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.model.base.BaseMessage;
import com.talreren.im.model.base.MessageBaseHead;

/**
 * Description: 登录IM服务器的消息，消息体为用户登录信息
 */
public class MessageLogin extends BaseMessage<ZAIMUserInfo> {

    /**
     * A fresh head is built, with a generated id, the current time and needAck true, so the login
     * ACK can be matched to this message by its id.
     */
    public MessageLogin(ZAIMUserInfo userInfo) {
        super(new MessageBaseHead(), userInfo);
    }

    protected MessageLogin(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<MessageLogin> CREATOR = new Creator<MessageLogin>() {
        @Override
        public MessageLogin createFromParcel(Parcel in) {
            return new MessageLogin(in);
        }

        @Override
        public MessageLogin[] newArray(int size) {
            return new MessageLogin[size];
        }
    };
}
