/*
 * Carries the IM login identity of a user (uid, token, sign, platform, app version, business id
 * and device id) and passes it across a Parcel in that field order. Gson maps appVersion to the
 * JSON key appversion.
 */
package com.talreren.im.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 存储 IM 用户信息实体类
 */

public class ZAIMUserInfo implements Parcelable {
    /**
     * 用户ID
     */
    public long uid;
    /**
     * 用户的token
     */
    public String token;
    /**
     * 用户的userSign
     */
    public String sign;

    /**
     * Defaults to 17 when the no-argument constructor is used; the six-argument constructor
     * replaces it.
     */
    public int platform = 17;
    /**
     * 应用版本
     */
    @SerializedName("appversion")
    public String appVersion;

    /**
     * 0 is BUSINESS_ID_TALREREN_MAIL. No constructor sets this field, so assign it directly for any
     * other business.
     */
    public int businessId = 0;

    /**
     * 用户设备信息
     */
    public String deviceId;

    /**
     * Leaves every field at its default: uid 0, platform 17, businessId 0, strings null.
     */
    public ZAIMUserInfo() {
    }

    /**
     * 用户信息
     *
     * @param uid     用户 ID
     * @param token   用户的 token
     * @param sign    用户的 sign
     * @param appVersion 应用版本
     */
    public ZAIMUserInfo(long uid, String token, String sign, int platform, String appVersion, String deviceId) {
        this.uid = uid;
        this.token = token;
        this.sign = sign;
        this.platform = platform;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
    }

    /**
     * Reads in the exact order that writeToParcel writes, with businessId between appVersion and
     * deviceId; adding a field means changing both methods at the same position.
     */
    protected ZAIMUserInfo(Parcel in) {
        this.uid = in.readLong();
        this.token = in.readString();
        this.sign = in.readString();
        this.platform = in.readInt();
        this.appVersion = in.readString();
        this.businessId = in.readInt();
        this.deviceId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.token);
        dest.writeString(this.sign);
        dest.writeInt(this.platform);
        dest.writeString(this.appVersion);
        dest.writeInt(this.businessId);
        dest.writeString(this.deviceId);
    }

    /**
     * Lets Android rebuild a ZAIMUserInfo through the protected Parcel constructor.
     */
    public static final Creator<ZAIMUserInfo> CREATOR = new Creator<ZAIMUserInfo>() {
        @Override
        public ZAIMUserInfo createFromParcel(Parcel in) {
            return new ZAIMUserInfo(in);
        }

        @Override
        public ZAIMUserInfo[] newArray(int size) {
            return new ZAIMUserInfo[size];
        }
    };
}
