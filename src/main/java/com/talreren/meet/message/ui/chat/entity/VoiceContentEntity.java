/*
 * Describes a voice message by its duration in milliseconds, size in bytes and location, and moves
 * it through a Parcel by writing and reading the three fields in the same order.
 */
package com.talreren.meet.message.ui.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  描述：语音数据体
 *
 */
public class VoiceContentEntity implements Parcelable {

  public int voiceLength;    //语音时长 单位：毫秒
  public long voiceSize;    //语音大小 单位：字节
  public String voicePath;     //语音地址


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(voiceLength);
    dest.writeLong(voiceSize);
    dest.writeString(voicePath);
  }

  public static final Creator<VoiceContentEntity> CREATOR = new Creator<VoiceContentEntity>() {
    @Override
    public VoiceContentEntity createFromParcel(Parcel in) {
      return new VoiceContentEntity(in);
    }

    @Override
    public VoiceContentEntity[] newArray(int size) {
      return new VoiceContentEntity[size];
    }
  };

  /**
   * ChatEntity uses this for its default voiceContent; the fields stay 0 and null until set.
   */
  public VoiceContentEntity() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Must read in writeToParcel's order: the int, then the long, then the string.
   */
  protected VoiceContentEntity(Parcel in) {
    voiceLength = in.readInt();
    voiceSize = in.readLong();
    voicePath = in.readString();
  }
}
