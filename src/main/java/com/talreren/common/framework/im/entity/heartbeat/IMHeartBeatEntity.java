/*
 * Carries a heartbeat scene code and an optional extra string across a Parcel; the scene values
 * come from the HeartBeatScene interface.
 */
package com.talreren.common.framework.im.entity.heartbeat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * im心跳实体
 */

public class IMHeartBeatEntity implements Parcelable {
    private int scene;
    private String ext;

    /**
     * The extra string stays null with this constructor and is written to the Parcel as null.
     */
    public IMHeartBeatEntity(int scene) {
        this.scene = scene;
    }

    public IMHeartBeatEntity(int scene, String ext) {
        this.scene = scene;
        this.ext = ext;
    }

    /**
     * Reads in the same order as writeToParcel, int first and then string.
     */
    protected IMHeartBeatEntity(Parcel in) {
        scene = in.readInt();
        ext = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scene);
        dest.writeString(ext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IMHeartBeatEntity> CREATOR = new Creator<IMHeartBeatEntity>() {
        @Override
        public IMHeartBeatEntity createFromParcel(Parcel in) {
            return new IMHeartBeatEntity(in);
        }

        @Override
        public IMHeartBeatEntity[] newArray(int size) {
            return new IMHeartBeatEntity[size];
        }
    };
}
