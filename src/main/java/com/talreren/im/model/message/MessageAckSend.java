/*
 * Ack reply message built on BaseMessage, whose parcel holds only the head. The body field is
 * neither written nor read, so it is always null after a Parcel round trip. The no-arg form
 * creates a head with a new id and needAck true. The other constructors take an explicit id or
 * head.
 */
package com.talreren.im.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.im.model.base.BaseMessage;
import com.talreren.im.model.base.MessageBaseHead;

/**
 * Description: 消息发送成功的回复，一般情况下此消息不需要统一的回复
 */

public class MessageAckSend extends BaseMessage<Parcelable> {

    /**
     * Reads only the head, bypassing BaseMessage's head-then-body layout. The implicit super()
     * leaves body null.
     */
    protected MessageAckSend(Parcel in) {
        head = in.readParcelable(BaseMessage.class.getClassLoader());
    }

    public MessageAckSend(String id, boolean needAck) {
        super(new MessageBaseHead(id, needAck));
    }

    public MessageAckSend(MessageBaseHead head) {
        super(head);
    }

    public MessageAckSend() {
        super(new MessageBaseHead());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only the head, to match the Parcel constructor above.
        parcel.writeParcelable(head, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageAckSend> CREATOR = new Creator<MessageAckSend>() {
        @Override
        public MessageAckSend createFromParcel(Parcel in) {
            return new MessageAckSend(in);
        }

        @Override
        public MessageAckSend[] newArray(int size) {
            return new MessageAckSend[size];
        }
    };
}
