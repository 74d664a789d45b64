/*
 * Describes one IM server endpoint as an ip, port, secret key and serverName label, compares two
 * endpoints field by field, and carries one across a Parcel as string, int, string, string.
 */
package com.talreren.im.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc IM 服务器连接信息
 */

public class ZAIMConnect implements Parcelable {
    /**
     * ip
     */
    public String ip;
    /**
     * 端口
     */
    public int port;
    /**
     * 密钥
     */
    public String secretKey;

    //服务器连接配置信息的标识
    public String serverName;

    public ZAIMConnect() {
    }

    /**
     * Leaves serverName null, so equals is always false with this object on either side.
     */
    public ZAIMConnect(String ip, int port, String secretKey) {
        this.ip = ip;
        this.port = port;
        this.secretKey = secretKey;
    }

    public ZAIMConnect(String ip, int port, String secretKey, String serverName) {
        this.ip = ip;
        this.port = port;
        this.secretKey = secretKey;
        this.serverName = serverName;
    }

    /**
     * Fields must be read in the order that writeToParcel writes them.
     */
    protected ZAIMConnect(Parcel in) {
        ip = in.readString();
        port = in.readInt();
        secretKey = in.readString();
        serverName = in.readString();
    }

    /**
     * Overloads equals with a ZAIMConnect parameter. It is true only when port matches and ip,
     * secretKey and serverName are all non-null on another and equal to this object's values, so
     * two endpoints that share a null field never match.
     */
    public boolean equals(ZAIMConnect another) {
        if (another != null
                && another.ip != null && another.ip.equals(this.ip)
                && another.port == this.port
                && another.secretKey != null && another.secretKey.equals(this.secretKey)
                && another.serverName != null && another.serverName.equals(this.serverName)) {
            return true;
        }
        return false;
    }

    public static final Creator<ZAIMConnect> CREATOR = new Creator<ZAIMConnect>() {
        @Override
        public ZAIMConnect createFromParcel(Parcel in) {
            return new ZAIMConnect(in);
        }

        @Override
        public ZAIMConnect[] newArray(int size) {
            return new ZAIMConnect[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeString(secretKey);
        dest.writeString(serverName);
    }
}
