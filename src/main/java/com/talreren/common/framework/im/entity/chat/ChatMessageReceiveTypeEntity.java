/*
 * Describes which conversation a message belongs to, either a group or a one-to-one chat with a
 * user, and can travel in a Parcel.
 */
package com.talreren.common.framework.im.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.base.util.StringUtils;

/**
 * 文件说明: 消息分组类型实体类
 */
@SuppressWarnings("unused")
public class ChatMessageReceiveTypeEntity implements Parcelable {
	public String group;

	public long uid;

	protected ChatMessageReceiveTypeEntity(Parcel in) {
		group = in.readString();
		uid = in.readLong();
	}

	public static final Creator<ChatMessageReceiveTypeEntity> CREATOR = new Creator<ChatMessageReceiveTypeEntity>() {
		@Override
		public ChatMessageReceiveTypeEntity createFromParcel(Parcel in) {
			return new ChatMessageReceiveTypeEntity(in);
		}

		@Override
		public ChatMessageReceiveTypeEntity[] newArray(int size) {
			return new ChatMessageReceiveTypeEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(group);
		dest.writeLong(uid);
	}

	public boolean isP2PType(){
		// A set group wins: group "g" with uid 5 is group type, not P2P. An empty group with uid 5
		// is P2P, and an empty group with uid 0 is neither.
		return !isGroupType() && uid > 0;
	}

	public boolean isGroupType(){
		return !StringUtils.isEmpty(group);
	}
}
