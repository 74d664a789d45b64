/*
 * Holds the heartbeat settings for the IM connection, an interval and a fixed-interval flag, and
 * carries them across a Parcel as a long followed by one byte.
 */
package com.talreren.im.api.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IM 配置参数
 *
 */
public class IMConfig implements Parcelable {

  //默认心跳时间间隔
  public static final int DEFAULT_HEART_BEAT_INTERVAL = 10;
  //默认是否按固定间隔发送心跳
  public static final boolean DEFAULT_IS_FIX_INTERVAL_SEND_HEART_BEAT = false;

  //心跳时间间隔
  public long heartBeatInterval = DEFAULT_HEART_BEAT_INTERVAL;

  //是否按固定间隔发送心跳
  public boolean isFixIntervalSendHeartBeat = DEFAULT_IS_FIX_INTERVAL_SEND_HEART_BEAT;


  /**
   * Leaves both fields at their DEFAULT_ values, an interval of 10 and the fixed-interval flag
   * off.
   */
  public IMConfig() {
  }

  /**
   * IM 配置参数
   *
   * @param heartBeatInterval 心跳时间间隔
   */
  public IMConfig(long heartBeatInterval, boolean isFixInterval) {
    this.heartBeatInterval = heartBeatInterval;
    this.isFixIntervalSendHeartBeat = isFixInterval;
  }

  /**
   * Reads in the same order that writeToParcel writes; any nonzero byte counts as true.
   */
  protected IMConfig(Parcel in) {
    this.heartBeatInterval = in.readLong();
    this.isFixIntervalSendHeartBeat = in.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.heartBeatInterval);
    dest.writeByte((byte) (this.isFixIntervalSendHeartBeat ? 1 : 0));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Lets Android rebuild an IMConfig from a Parcel through the protected constructor.
   */
  public static final Creator<IMConfig> CREATOR = new Creator<IMConfig>() {
    @Override
    public IMConfig createFromParcel(Parcel in) {
      return new IMConfig(in);
    }

    @Override
    public IMConfig[] newArray(int size) {
      return new IMConfig[size];
    }
  };
}
