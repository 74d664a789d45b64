/*
 * Records one log line with its priority, method info and secret flag, plus the thread and process
 * it was created on, and carries it across a Parcel.
 */
package com.talreren.im.api.entity;

import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日志信息实体
 *
 */

public class ZAIMLogEntity implements Parcelable {
    public int priority;
    public String log;
    public long threadId;
    public String threadName;
    public boolean isMainThread;
    public String methodInfo;
    public boolean isSecret;
    public int processId;

    /**
     * Takes thread id, thread name, main-thread status and process id from the calling thread at
     * construction time, so the values describe the thread that builds the entity. isMainThread is
     * true only when the caller's Looper is the main Looper, so a thread without a Looper gives
     * false.
     */
    public ZAIMLogEntity(int priority, String log, String methodInfo, boolean isSecret) {
        this.priority = priority;
        this.log = log;
        this.threadId = Thread.currentThread().getId();
        this.threadName = Thread.currentThread().getName();
        this.isMainThread = Looper.getMainLooper() == Looper.myLooper();
        this.methodInfo = methodInfo;
        this.isSecret = isSecret;
        this.processId = android.os.Process.myPid();
    }

    /**
     * Reads fields in exactly the order that writeToParcel writes them, with each boolean stored
     * as one byte where nonzero means true; reordering either side breaks the other.
     */
    public ZAIMLogEntity(Parcel in) {
        priority = in.readInt();
        log = in.readString();
        threadId = in.readLong();
        threadName = in.readString();
        isMainThread = in.readByte() != 0;
        methodInfo = in.readString();
        isSecret = in.readByte() != 0;
        processId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeString(log);
        dest.writeLong(threadId);
        dest.writeString(threadName);
        dest.writeByte((byte) (isMainThread ? 1 : 0));
        dest.writeString(methodInfo);
        dest.writeByte((byte) (isSecret ? 1 : 0));
        dest.writeInt(processId);
    }

    public static final Creator<ZAIMLogEntity> CREATOR = new Creator<ZAIMLogEntity>() {
        @Override
        public ZAIMLogEntity createFromParcel(Parcel in) {
            return new ZAIMLogEntity(in);
        }

        @Override
        public ZAIMLogEntity[] newArray(int size) {
            return new ZAIMLogEntity[size];
        }
    };
}
