/*
 * Reply to a last-sid instruction, holding the last sid that was read and the latest sid. The only
 * constructor reads from a Parcel, so instances come through CREATOR.
 */
package com.talreren.common.framework.im.entity.instruction;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取信息指令结果实体
 */

public class SidInstructionResultEntity implements Parcelable {
    public long lastReadSid;
    public long lastSid;

    /**
     * Reads lastReadSid before lastSid, the same order writeToParcel writes them; swapping either
     * order would exchange the two values.
     */
    protected SidInstructionResultEntity(Parcel in) {
        lastReadSid = in.readLong();
        lastSid = in.readLong();
    }

    public static final Creator<SidInstructionResultEntity> CREATOR = new Creator<SidInstructionResultEntity>() {
        @Override
        public SidInstructionResultEntity createFromParcel(Parcel in) {
            return new SidInstructionResultEntity(in);
        }

        @Override
        public SidInstructionResultEntity[] newArray(int size) {
            return new SidInstructionResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lastReadSid);
        dest.writeLong(lastSid);
    }
}
