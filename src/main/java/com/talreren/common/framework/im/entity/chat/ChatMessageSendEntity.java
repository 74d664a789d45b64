/*
 * Base message layer holding the fields sent over the wire: the sequence number and its server
 * acknowledgement, sender, receiver, group, format, content, platform, send type and extra JSON.
 * Subclasses extend its Parcel layout by writing after it. A copy constructor reduces a received
 * message to these fields.
 */
package com.talreren.common.framework.im.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件说明: 消息实体类
 */
public class ChatMessageSendEntity implements Parcelable {
    /**
     * 是否已经从服务返回确认过
     */
    public boolean sidAck;
    /**
     * 消息顺序号ID
     */
    public long sid;
    /**
     * 用户id（发送者）
     */
    public long uid;
    /**
     * 机器id（发送者）
     */
    public String usid;
    /**
     * 接收者id
     */
    public long receiverId;
    /**
     * 分组类型
     */
    public String group;
    /**
     * 消息格式
     */
    public int mailType;
    /**
     * 可变内容
     */
    public String content;
    /**
     * 客户端类型
     */
    public int platform;
    /**
     * 消息类型
     */
    public int sendType;
    /**
     * 额外参数
     * {@link ChatExtraEntity}
     */
    public String extra;

    public ChatMessageSendEntity() {
    }

    /**
     * Copies only this layer's fields, dropping nickname, avatar and the read flags; a null
     * argument leaves every field at its default.
     */
    public ChatMessageSendEntity(ChatMessageReceiveEntity entity) {
        if (entity == null) {
            return;
        }
        sidAck = entity.sidAck;
        sid = entity.sid;
        uid = entity.uid;
        usid = entity.usid;
        receiverId = entity.receiverId;
        group = entity.group;
        mailType = entity.mailType;
        content = entity.content;
        platform = entity.platform;
        sendType = entity.sendType;
        extra = entity.extra;
    }

    protected ChatMessageSendEntity(Parcel in) {
        // The boolean is stored as a byte, and any nonzero byte reads back as true.
        sidAck = in.readByte() != 0;
        sid = in.readLong();
        uid = in.readLong();
        usid = in.readString();
        receiverId = in.readLong();
        group = in.readString();
        mailType = in.readInt();
        content = in.readString();
        platform = in.readInt();
        sendType = in.readInt();
        extra = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order sets the start of every subclass parcel. Adding or reordering a field
        // must be mirrored in the Parcel constructor, and it shifts all subclass data.
        dest.writeByte((byte) (sidAck ? 1 : 0));
        dest.writeLong(sid);
        dest.writeLong(uid);
        dest.writeString(usid);
        dest.writeLong(receiverId);
        dest.writeString(group);
        dest.writeInt(mailType);
        dest.writeString(content);
        dest.writeInt(platform);
        dest.writeInt(sendType);
        dest.writeString(extra);
    }

    /**
     * Builds a plain send entity; reading a subclass parcel with it recovers only this layer's
     * fields.
     */
    public static final Parcelable.Creator<ChatMessageSendEntity> CREATOR = new Parcelable.Creator<ChatMessageSendEntity>() {
        @Override
        public ChatMessageSendEntity createFromParcel(Parcel source) {
            return new ChatMessageSendEntity(source);
        }

        @Override
        public ChatMessageSendEntity[] newArray(int size) {
            return new ChatMessageSendEntity[size];
        }
    };
}
