/*
 * Carries IM server connection details (address list, port, key and server name) and moves them
 * between Android components as a Parcelable. The four fields are written and read in one fixed
 * order.
 */
package com.talreren.common.framework.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文件说明: IM服务器连接信息实体类
 */
public class IMConnectEntity implements Parcelable {
	public List<String> ipList;
	public int port;
	/**
	 * The JSON key is spelled secritKey, so changing the annotation value would stop this field
	 * from being filled.
	 */
	@SerializedName("secritKey")
	public String secretKey;
	public String serverName;

	protected IMConnectEntity(Parcel in) {
		// Must stay in writeToParcel's order; createStringArrayList pairs with writeStringList.
		ipList = in.createStringArrayList();
		port = in.readInt();
		secretKey = in.readString();
		serverName = in.readString();
	}

	public static final Creator<IMConnectEntity> CREATOR = new Creator<IMConnectEntity>() {
		@Override
		public IMConnectEntity createFromParcel(Parcel in) {
			return new IMConnectEntity(in);
		}

		@Override
		public IMConnectEntity[] newArray(int size) {
			return new IMConnectEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(ipList);
		dest.writeInt(port);
		dest.writeString(secretKey);
		dest.writeString(serverName);
	}
}
