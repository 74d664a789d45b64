package com.talreren.im.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IM connection state. It is Parcelable so it can cross the binder between ZAIMManager and
 * ZAIMService; it travels by name.
 */
public enum ZAIMState implements Parcelable {
    //初始状态
    IDLE,
    //连接IM服务器中
    CONNECTING_IM_SERVER,
    //连接IM服务器成功
    CONNECT_IM_SERVER_SUCCESS,
    //连接IM服务器失败
    CONNECT_IM_SERVER_FAIL,
    //登录IM服务器中
    LOGGING_IN_IM_SERVER,
    //登录IM服务器成功
    LOGIN_IM_SERVER_SUCCESS,
    //登录IM服务器失败
    LOGIN_IM_SERVER_FAIL,
    //未登录IM服务器
    UN_LOGIN_IM_SERVER,
    //与IM服务器连接断开
    IM_SERVER_DISCONNECTED,
    //被踢下线
    BE_CLICKED_AWAY,
    //已释放
    RELEASE;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<ZAIMState> CREATOR = new Creator<ZAIMState>() {
        @Override
        public ZAIMState createFromParcel(Parcel in) {
            String name = in.readString();
            if (name == null) {
                return null;
            }
            try {
                return ZAIMState.valueOf(name);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public ZAIMState[] newArray(int size) {
            return new ZAIMState[size];
        }
    };
}
