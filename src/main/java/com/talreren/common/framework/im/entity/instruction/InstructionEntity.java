/*
 * Base type for commands sent over the IM layer. It holds a numeric type code and a string content
 * that subclasses fill with JSON, and it can be written to and read from a Parcel in the order
 * type, then content.
 */
package com.talreren.common.framework.im.entity.instruction;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 指令的实体
 */

public class InstructionEntity implements Parcelable {
    /**
     * Type codes. Each subclass passes one of these to the constructor along with its payload.
     */
    public static final int TYPE_GET_LAST_MESSAGE_SID = 1;//获取p2p的最后一条信息的sid
    public static final int TYPE_FILL_MESSAGE = 2;//补全消息
    public static final int TYPE_LAST_READ_SID_P2P = 3;//读到的最后一个SID,p2p
    public static final int TYPE_GET_LAST_MESSAGE_SID_CHAT_GROUP = 4;//获取聊天组的最后一条信息的sid
    public static final int TYPE_LAST_READ_SID_GROUP = 5;//已经读到的SID，group
    public static final int TYPE_UPDATE_MESSAGE = 101;//修改消息状态
    /**
     * 指令类型
     */
    public int type;
    /**
     * 指令内容，JSON
     */
    public String content;

    /**
     * With this constructor the content stays null, for instructions that need no payload.
     */
    public InstructionEntity(int type) {
        this.type = type;
    }

    public InstructionEntity(int type, String content) {
        this.type = type;
        this.content = content;
    }

    /**
     * Reads the int type before the content string, matching writeToParcel.
     */
    protected InstructionEntity(Parcel in) {
        type = in.readInt();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InstructionEntity> CREATOR = new Creator<InstructionEntity>() {
        @Override
        public InstructionEntity createFromParcel(Parcel in) {
            return new InstructionEntity(in);
        }

        @Override
        public InstructionEntity[] newArray(int size) {
            return new InstructionEntity[size];
        }
    };
}
