/*
 * Generic message payload made of an integer code and an optional text content, parcelable in that
 * order.
 */
package com.talreren.im.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 基础的消息体包括了code和自定义的内容
 */

public class MessageBaseBody implements Parcelable {
    public int code;
    public String content;

    public MessageBaseBody() {
    }

    /**
     * Reads code then content, the same order writeToParcel uses.
     */
    protected MessageBaseBody(Parcel in) {
        code = in.readInt();
        content = in.readString();
    }

    /**
     * Content stays null when only a code is given.
     */
    public MessageBaseBody(int code) {
        this.code = code;
    }

    public MessageBaseBody(int code, String content) {
        this.code = code;
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBaseBody> CREATOR = new Creator<MessageBaseBody>() {
        @Override
        public MessageBaseBody createFromParcel(Parcel in) {
            return new MessageBaseBody(in);
        }

        @Override
        public MessageBaseBody[] newArray(int size) {
            return new MessageBaseBody[size];
        }
    };
}
