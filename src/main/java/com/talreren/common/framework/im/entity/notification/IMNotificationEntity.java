/*
 * Carries one IM instruction or system notification. It adds group, id and timestamp to the
 * inherited message body and moves them through an Android Parcel after the parent's fields. It
 * also parses the inherited content string as JSON into a type the caller chooses.
 */
package com.talreren.common.framework.im.entity.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.im.model.base.MessageBaseBody;
import com.talreren.im.utils.JsonUtils;

import java.lang.reflect.Type;

//Instruction
public class IMNotificationEntity extends MessageBaseBody {

    //指令类型: 900-async,901-sync
    public String group;

    //指令码
    public String id;

    public long timestamp;

    /**
     * Reads the parent's fields first, then group, id and timestamp; this order must match
     * writeToParcel exactly, or every later field is read misaligned.
     */
    protected IMNotificationEntity(Parcel in) {
        super(in);
        group = in.readString();
        id = in.readString();
        timestamp = in.readLong();
    }

    public static final Parcelable.Creator<IMNotificationEntity> CREATOR = new Parcelable.Creator<IMNotificationEntity>() {
        @Override
        public IMNotificationEntity createFromParcel(Parcel in) {
            return new IMNotificationEntity(in);
        }

        @Override
        public IMNotificationEntity[] newArray(int size) {
            return new IMNotificationEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(group);
        dest.writeString(id);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parses the JSON held in content into an instance of cls.
     */
    public <T> T getContentEntity(Class<T> cls) {
        return JsonUtils.fromJson(content, cls);
    }

    /**
     * Takes a Type rather than a Class, so a parameterised type, such as a list of some element
     * type, can be passed.
     */
    public <T> T getListEntity(Type cls) {
        return JsonUtils.fromJson(content, cls);
    }
}
