/*
 * Carries a user's uid, avatar and nickname, and can be sent through an Android Parcel and
 * compared by value. writeToParcel and the Parcel constructor keep the same order: avatar,
 * nickname, then a presence byte followed by uid only when it is non-null, which lets a null uid
 * survive the round trip. equals and hashCode use the same three fields, so equal objects hash
 * alike.
 */
package com.talreren.common.db.bean.im;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class UserInfoDBEntity implements Parcelable{

    /**
     * Equal when uid, avatar and nickname all match the other object, a null matching only null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof UserInfoDBEntity)){
            return false;
        }else if(!Objects.equals(avatar, ((UserInfoDBEntity)o).avatar)){
            return false;
        }else if(!Objects.equals(nickname, ((UserInfoDBEntity)o).nickname)){
            return false;
        }else if(!Objects.equals(uid, ((UserInfoDBEntity)o).uid)){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields add 0, so an object with all three null hashes to 0; each further field
        // multiplies the running value by 31 before adding its own hash.
        int result = uid != null ? uid.hashCode() : 0;
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        return result;
    }

    public static final Creator<UserInfoDBEntity> CREATOR = new Creator<UserInfoDBEntity>() {
        @Override
        public UserInfoDBEntity createFromParcel(Parcel in) {
            return new UserInfoDBEntity(in);
        }

        @Override
        public UserInfoDBEntity[] newArray(int size) {
            return new UserInfoDBEntity[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads every following value.
     */
    protected UserInfoDBEntity(Parcel in) {
        avatar = in.readString();
        nickname = in.readString();
        // Byte 0 marks a uid written as null; any other byte means a long follows.
        if (in.readByte() == 0) {
            uid = null;
        } else {
            uid = in.readLong();
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nickname);
        if (uid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(uid);
        }
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are flattened into the parcel.
        return 0;
    }

    /**
     * 表头
     */
    public Long uid;//用户id
    /**
     * 表字段
     */
    public String avatar;  // 头像
    public String nickname;  // 昵称

    public UserInfoDBEntity(Long uid, String avatar, String nickname) {
        this.uid = uid;
        this.avatar = avatar;
        this.nickname = nickname;
    }
    public UserInfoDBEntity(){}

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
