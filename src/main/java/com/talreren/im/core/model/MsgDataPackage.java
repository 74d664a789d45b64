/*
 * In-memory form of one IM wire packet: a protocol version, a message type, the content's byte
 * length and the content string. A package can be built from a type and content, which fixes the
 * version at 2 and computes the length. It can also be rebuilt from an Android Parcel. Value
 * equality and hashing cover all four fields, but only when content is non-null. Otherwise they
 * fall back to object identity. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.talreren.im.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Description: IM数据包
 * ------------------------------------
 * |----2byte----|-----2byte----|-----4byte------|----n byte-----|1byte|
 * |--------------------------------------------------------------------|
 * |  version    |message type  |content length  |   content     |  0  |
 * ------------------------------------
 */
public class MsgDataPackage implements Parcelable {

    /**
     * 整个消息内容内有一个结束符
     */
    //--------------------不允许修改结束符-----------------------\\\
  public   static final byte CONTENT_END_FLAG = 0;
    //--------------------不允许修改结束符-----------------------///
    public short protocolVersion;
    public short messageType;
    public int contentLength;
    public String content;
    public MsgDataPackage() {
    }

    /**
     * The version is always set to 2 here, whatever the caller's type. Null or empty content gives
     * length 0. Otherwise the length is the byte count in the platform default charset, so two CJK
     * characters under UTF-8 give 6, not 2.
     */
    public MsgDataPackage(short messageType, String content) {
        this.protocolVersion = 2;
        this.messageType = messageType;
        this.content = content;
        this.contentLength = TextUtils.isEmpty(content) ? 0 : content.getBytes().length;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. The shorts travel as ints and are
     * narrowed back here.
     */
    protected MsgDataPackage(Parcel in) {
        protocolVersion = (short) in.readInt();
        messageType = (short) in.readInt();
        contentLength = in.readInt();
        content = in.readString();
    }


    @Override
    public boolean equals(Object obj) {
        // Content-based equality only applies when this package's content is non-null. A package
        // with null content is equal only to itself.
        if (obj instanceof MsgDataPackage && content != null) {
            MsgDataPackage msgDataPackage = (MsgDataPackage) obj;
            return content.equals(msgDataPackage.content)
                    && protocolVersion == msgDataPackage.protocolVersion
                    && messageType == msgDataPackage.messageType
                    && contentLength == msgDataPackage.contentLength;
        }
        // Reached when obj is not a MsgDataPackage or content is null. This falls back to identity
        // comparison.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: the hash is built from all four fields only when content is non-null, so
        // equal packages get equal hashes.
        if (content != null) {
            int code = 0;
            code = code * 31 + content.hashCode();
            code = code * 31 + String.valueOf(protocolVersion).hashCode();
            code = code * 31 + String.valueOf(messageType).hashCode();
            code = code * 31 + String.valueOf(contentLength).hashCode();
            // A computed hash of exactly 0 is treated as "no hash" and replaced by the identity
            // hash.
            if (code != 0) {
                return code;
            }
        }
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (version, type, length, content) must match the Parcel constructor.
        dest.writeInt(protocolVersion);
        dest.writeInt(messageType);
        dest.writeInt(contentLength);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgDataPackage> CREATOR = new Creator<MsgDataPackage>() {
        @Override
        public MsgDataPackage createFromParcel(Parcel in) {
            return new MsgDataPackage(in);
        }

        @Override
        public MsgDataPackage[] newArray(int size) {
            return new MsgDataPackage[size];
        }
    };
}
