/*
 * Adds sender display data and read and visibility flags to a sent message, and parcels them after
 * the send-layer fields.
 */
package com.talreren.common.framework.im.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件说明: 消息实体类
 */
public class ChatMessageReceiveEntity extends ChatMessageSendEntity {

    /**
     * 弃用
     */
    @Deprecated
    public long mailId;
    public String nickname;
    public String avatar;
    /**
     * 是否需要已读
     */
    public int unread;
    /**
     * 是否显示消息
     */
    public int visible;
    /**
     * 消息状态：是否已经读了
     */
    public int status;

    public ChatMessageReceiveEntity() {
    }

    /**
     * Reads the send-layer fields first, then mailId, unread, visible, status, avatar and
     * nickname. writeToParcel must keep this exact order, or values shift into the wrong fields.
     */
    protected ChatMessageReceiveEntity(Parcel in) {
        super(in);
        mailId = in.readLong();
        unread = in.readInt();
        visible = in.readInt();
        status = in.readInt();
        avatar = in.readString();
        nickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // mailId is deprecated but still takes a slot in the parcel layout, so removing it changes
        // what every reader expects.
        dest.writeLong(mailId);
        dest.writeInt(unread);
        dest.writeInt(visible);
        dest.writeInt(status);
        dest.writeString(avatar);
        dest.writeString(nickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a parcel hold a receive entity on its own; ChatMessageEntity declares its own CREATOR
     * for the full type.
     */
    public static final Parcelable.Creator<ChatMessageReceiveEntity> CREATOR = new Parcelable.Creator<ChatMessageReceiveEntity>() {
        @Override
        public ChatMessageReceiveEntity createFromParcel(Parcel source) {
            return new ChatMessageReceiveEntity(source);
        }

        @Override
        public ChatMessageReceiveEntity[] newArray(int size) {
            return new ChatMessageReceiveEntity[size];
        }
    };
}
