/*
 * Message holding only a MessageBaseHead (id, ack flag, timestamp), with a null body for
 * subclasses to supply. The head is the only thing written to and read from a Parcel. The getters
 * tolerate a missing head by returning null, 0 or false. isValid reports whether the head exists
 * and carries an id.
 */
package com.talreren.im.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 只有基础数据的消息，需要子类进行补充消息的内容
 */

public class BaseHeadMessage implements IMessage {
    protected MessageBaseHead head;

    public BaseHeadMessage(MessageBaseHead head) {
        this.head = head;
    }

    protected BaseHeadMessage(Parcel in) {
        // The parcel holds just the head, read with this class's class loader.
        this.head = in.readParcelable(BaseHeadMessage.class.getClassLoader());
    }

    public BaseHeadMessage() {
    }

    @Override
    public MessageBaseHead getHead() {
        return head;
    }

    @Override
    public Object getBody() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.head, flags);
    }

    public String getId() {
        return head == null ? null : head.id;
    }

    public long getTimestamp() {
        return head == null ? 0 : head.millTimestamp;
    }

    public boolean getNeedAck() {
        return head != null && head.needAck;
    }


    public static final Parcelable.Creator<BaseHeadMessage> CREATOR = new Parcelable.Creator<BaseHeadMessage>() {
        @Override
        public BaseHeadMessage createFromParcel(Parcel in) {
            // Any failure while reading the parcel is printed and turned into a null result
            // instead of being thrown.
            try {
                return new BaseHeadMessage(in);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public BaseHeadMessage[] newArray(int size) {
            return new BaseHeadMessage[size];
        }
    };

    /**
     * 基础数据是否合法
     *
     * @return 信息头存在且带有id时为true
     */
    public boolean isValid() {
        // Only the head and its id are checked. needAck and the timestamp are not.
        return head != null && head.id != null;
    }
}
