/*
 * Adds a typed Parcelable body to the head-only message. The parcel layout is the head first, then
 * the body, and both the Parcel constructor and writeToParcel follow that order. Building from a
 * body alone creates a fresh head with a generated id, needAck true and the current time. The
 * CREATOR returns null instead of throwing when a parcel cannot be read.
 */
package com.talreren.im.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * BaseMessage主要用于不支持拉黑机制的消息发送，可以根据id发送对应的成功与否的ack
 */

public class BaseMessage<T extends Parcelable> extends BaseHeadMessage {
    protected T body;

    public BaseMessage(MessageBaseHead head) {
        super(head);
    }

    public BaseMessage(MessageBaseHead head, T body) {
        super(head);
        this.body = body;
    }

    /**
     * The default head means this message always asks for an ack.
     */
    public BaseMessage(T body) {
        super(new MessageBaseHead());
        this.body = body;
    }

    protected BaseMessage(Parcel in) {
        super(in);
        // The body is read after super(in) has consumed the head, so the read order matches
        // writeToParcel.
        this.body = in.readParcelable(BaseMessage.class.getClassLoader());
    }

    public BaseMessage() {
    }

    @Override
    public T getBody() {
        return body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The body is written after the head, so a subclass that changes the layout must also
        // override the Parcel constructor.
        dest.writeParcelable(this.body, flags);
    }

    @SuppressWarnings("unchecked")
    public static final Creator<BaseMessage> CREATOR = new Creator<BaseMessage>() {
        @Override
        public BaseMessage createFromParcel(Parcel in) {
            try {
                return new BaseMessage(in);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public BaseMessage[] newArray(int size) {
            return new BaseMessage[size];
        }
    };

}
