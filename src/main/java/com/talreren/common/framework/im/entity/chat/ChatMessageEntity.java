/*
 * Full chat message: on top of the receive and send layers it adds a local id, a millisecond
 * timestamp, send state, error text and the last read sid, and exposes them through
 * IChatMessageEntity accessors. Parcel writing and reading go superclass first, then these five
 * fields in the same order. It also parses its content to decide whether a question-and-answer
 * game message needs to be synced from the server.
 */
package com.talreren.common.framework.im.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.talreren.common.framework.im.ZAIM;
import com.talreren.common.framework.im.entity.chat.qa.QAEntity;
import com.talreren.im.utils.JsonUtils;

/**
 * 文件说明: 聊天消息实体类
 */
@SuppressWarnings("unused")
public class ChatMessageEntity extends ChatMessageReceiveEntity implements IChatMessageEntity {
	/**
	 * 消息id
	 */
	public String id;

	/**
	 * 毫秒级时间戳
	 */
	@SerializedName("millTimestamp")
	public long timestamp;
	/**
	 * 发送状态
	 */
	public int sendState = 0;
	/**
	 * 错误提示(例如消息过滤提示)
	 */
	public String error;

	/**
	 * 上次已读消息起始顺序号
	 */
	public long lastReadSid;

	public ChatMessageEntity() {
		// Only new instances take the platform from ZAIM; the Parcel constructor instead restores
		// the value written by ChatMessageSendEntity.
		platform = ZAIM.getPlatform();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass chain must write first, because the Parcel constructor reads its fields
		// before these.
		super.writeToParcel(dest, flags);
		dest.writeString(id);
		dest.writeLong(timestamp);
		dest.writeInt(sendState);
		dest.writeString(error);
		dest.writeLong(lastReadSid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected ChatMessageEntity(Parcel in) {
		super(in);
		id = in.readString();
		timestamp = in.readLong();
		sendState = in.readInt();
		error = in.readString();
		lastReadSid = in.readLong();
	}

	public static final Parcelable.Creator<ChatMessageEntity> CREATOR = new Parcelable.Creator<ChatMessageEntity>() {
		@Override
		public ChatMessageEntity createFromParcel(Parcel source) {
			return new ChatMessageEntity(source);
		}

		@Override
		public ChatMessageEntity[] newArray(int size) {
			return new ChatMessageEntity[size];
		}
	};

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public long getSid() {
		return sid;
	}

	@Override
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void setSid(long sid) {
		this.sid = sid;
	}

	@Override
	public boolean isSidAck() {
		return sidAck;
	}

	@Override
	public void setSidAck(boolean sidAck) {
		this.sidAck = sidAck;
	}

	@Override
	public int getSendState() {
		return sendState;
	}

	@Override
	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setError(String error) {
		this.error = error;
	}

	@Override
	public String getError() {
		return error;
	}

	@Override
	public boolean isNeedSyncFromServer() {
		boolean isNeedSync = false;
		// Only QA game messages can need syncing, and every other mailType returns false. Content
		// that is null, or that parses to null, also returns false.
		if (mailType == IMMessageMailType.MAIL_TYPE_QA_GAME) {
			if (content == null) {
				return false;
			}
			QAEntity qaEntity = JsonUtils.fromJson(content, QAEntity.class);
			if (qaEntity == null) {
				return false;
			}
			// True when the parsed answers list exists with zero or one entries; for example, one
			// answer gives true and two give false.
			isNeedSync = qaEntity.getAnswers() != null && qaEntity.getAnswers().size() <= 1;
		}
		return isNeedSync;
	}


}
