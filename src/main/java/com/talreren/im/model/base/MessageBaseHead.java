/*
 * Header shared by all messages: an id, whether an ack is needed, and a creation time in
 * milliseconds. Constructors that take no id generate one through IMUtils.createId. Constructors
 * that take no timestamp stamp the current time. Only the last constructor lets a caller restore
 * an existing timestamp. The Parcel form writes id, then ack flag as one byte, then timestamp.
 */
package com.talreren.im.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.im.utils.IMUtils;

/**
 * Description: IM基础的信息头
 */
public class MessageBaseHead implements Parcelable {
    //消息ID，内容需要具有全局唯一特性
    public String id;
    //是否需要ack回执,包括消息发送失败或服务器没有反馈的需要重发
    public boolean needAck;
    //消息创建时间
    public long millTimestamp;

    public MessageBaseHead() {
        // The no-arg form defaults to needAck true.
        this(true);
    }

    public MessageBaseHead(boolean needAck) {
        this.id = IMUtils.createId();
        this.millTimestamp = System.currentTimeMillis();
        this.needAck = needAck;
    }

    /**
     * A caller-supplied id may be null here, which BaseHeadMessage.isValid then treats as invalid.
     */
    public MessageBaseHead(String id) {
        this.id = id;
        this.needAck = true;
        this.millTimestamp = System.currentTimeMillis();
    }

    public MessageBaseHead(String id, boolean needAck) {
        this.id = id;
        this.needAck = needAck;
        this.millTimestamp = System.currentTimeMillis();
    }

    /**
     * The only constructor that keeps a given timestamp instead of reading the clock, e.g. when
     * rebuilding a stored header.
     */
    public MessageBaseHead(String id, boolean needAck, long millTimestamp) {
        this.id = id;
        this.needAck = needAck;
        this.millTimestamp = millTimestamp;
    }

    protected MessageBaseHead(Parcel in) {
        id = in.readString();
        // The boolean travels as a byte: 1 for true, 0 for false. Any non-zero byte reads as true.
        needAck = in.readByte() != 0;
        millTimestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (needAck ? 1 : 0));
        dest.writeLong(millTimestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBaseHead> CREATOR = new Creator<MessageBaseHead>() {
        @Override
        public MessageBaseHead createFromParcel(Parcel in) {
            return new MessageBaseHead(in);
        }

        @Override
        public MessageBaseHead[] newArray(int size) {
            return new MessageBaseHead[size];
        }
    };
}
