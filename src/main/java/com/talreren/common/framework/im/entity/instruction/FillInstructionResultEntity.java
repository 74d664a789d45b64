/*
 * Parcelable wrapper around a list of Parcelable results returned for a fill instruction. The only
 * constructor reads from a Parcel, so instances are made through CREATOR.
 */
package com.talreren.common.framework.im.entity.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 补充信息结果
 *
 * @param <T> 泛型
 */
public class FillInstructionResultEntity<T extends Parcelable> implements Parcelable {
    public ArrayList<T> list;

    protected FillInstructionResultEntity(Parcel in) {
        // The list is created first because readList adds items into an existing list instead of
        // returning a new one.
        list = new ArrayList<>();
        // Element classes are looked up with this class's loader, and they must match the types
        // writeList wrote.
        in.readList(list, FillInstructionResultEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FillInstructionResultEntity> CREATOR = new Creator<FillInstructionResultEntity>() {
        @Override
        public FillInstructionResultEntity createFromParcel(Parcel in) {
            return new FillInstructionResultEntity<>(in);
        }

        @Override
        public FillInstructionResultEntity[] newArray(int size) {
            return new FillInstructionResultEntity[size];
        }
    };
}
