/*
 * Carries extension data for a one-to-one chat as a Parcelable. Its only constructor is the
 * protected Parcel one, so within this code instances come from CREATOR, and writeToParcel writes
 * the four fields in the same order that constructor reads them.
 */
package com.talreren.meet.message.ui.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  描述：单聊扩展消息体
 *
 */
public class P2PChatExtEntity implements Parcelable {

  public int accountType;   // 0：普通用户，1：存在其他引申功能，点击转跳对应功能  业务值
  public int clientDirectType; // 引申至业务的跳转功能 枚举值
  public String desc; // 描述  业务值
  public int listType; // 服务端定义值

  protected P2PChatExtEntity(Parcel in) {
    accountType = in.readInt();
    clientDirectType = in.readInt();
    desc = in.readString();
    listType = in.readInt();
  }

  public static final Creator<P2PChatExtEntity> CREATOR = new Creator<P2PChatExtEntity>() {
    @Override
    public P2PChatExtEntity createFromParcel(Parcel in) {
      return new P2PChatExtEntity(in);
    }

    @Override
    public P2PChatExtEntity[] newArray(int size) {
      return new P2PChatExtEntity[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Keep this order in step with the Parcel constructor; a mismatch would misread desc and
    // listType.
    dest.writeInt(this.accountType);
    dest.writeInt(this.clientDirectType);
    dest.writeString(this.desc);
    dest.writeInt(this.listType);
  }
}
