/*
 * Carries one pending blind-date request between Android components as a Parcelable: who the other
 * person is, which group it belongs to, and whether the current user sent or received it.
 * Instances are built with the public constructor, flattened by writeToParcel and rebuilt through
 * CREATOR, which calls the Parcel constructor; both sides handle the same six fields in one fixed
 * order.
 */
package com.talreren.meet.message.ui.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  描述：相亲等待进行实体类
 *
 */
public class BlindDateWaitingEntity implements Parcelable {

    // 相亲类型
//    1、本人发出相亲请求
//    2、收到他人的相亲请求
  public static final int TYPE_SEND_REQUEST = 0;  //  1、本人发出相亲请求
  public static final int TYPE_RECEIVE_REQUEST = 1;  //  2、收到他人的相亲请求


  /**
   * Expected to hold TYPE_SEND_REQUEST (0) or TYPE_RECEIVE_REQUEST (1); nothing in this class
   * checks the value.
   */
  public int type;  // TYPE_SEND_REQUEST or TYPE_RECEIVE_REQUEST
  public String otherAvatar;  // 对方的头像
  public String otherName; // 对方的名字
  public long otherObjectId; // 对方的ID
  public String groupId; // 群ID
  public int gender; // 对方性别


  public BlindDateWaitingEntity(int type, String otherAvatar, String otherName, long otherObjectId,
      String groupId, int gender) {
    this.type = type;
    this.otherAvatar = otherAvatar;
    this.otherName = otherName;
    this.otherObjectId = otherObjectId;
    this.groupId = groupId;
    this.gender = gender;
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them; changing either order alone
   * shifts every later read.
   */
  protected BlindDateWaitingEntity(Parcel in) {
    type = in.readInt();
    otherAvatar = in.readString();
    otherName = in.readString();
    otherObjectId = in.readLong();
    groupId = in.readString();
    gender = in.readInt();
  }

  public static final Creator<BlindDateWaitingEntity> CREATOR = new Creator<BlindDateWaitingEntity>() {
    @Override
    public BlindDateWaitingEntity createFromParcel(Parcel in) {
      return new BlindDateWaitingEntity(in);
    }

    @Override
    public BlindDateWaitingEntity[] newArray(int size) {
      return new BlindDateWaitingEntity[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.type);
    dest.writeString(this.otherAvatar);
    dest.writeString(this.otherName);
    dest.writeLong(this.otherObjectId);
    dest.writeString(this.groupId);
    dest.writeInt(this.gender);
  }
}
