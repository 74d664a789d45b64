/*
 * Builds the instruction that asks for the last message sid, for either a one-to-one chat or a
 * group. Each constructor picks the type code, TYPE_GET_LAST_MESSAGE_SID or
 * TYPE_GET_LAST_MESSAGE_SID_CHAT_GROUP, and wraps the target id in the nested payload class.
 * JsonUtils.toJson then turns that payload into the content string. The reply is read as
 * SidInstructionResultEntity.
 */
package com.talreren.common.framework.im.entity.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.im.utils.JsonUtils;

/**
 * 获取最后一条sid指令的实体类
 */

public class SidInstructionEntity extends InstructionEntity {


    /**
     * 最后一条消息
     *
     * @param id P2P目标id
     */
    public SidInstructionEntity(long id) {
        // The numeric target id is carried as text inside P2PContent.
        super(TYPE_GET_LAST_MESSAGE_SID, JsonUtils.toJson(new P2PContent(id)));
    }


    /**
     * 最后一条消息
     *
     * @param groupId 群ID
     */
    public SidInstructionEntity(String groupId) {
        // The group id is passed on as a string without change.
        super(TYPE_GET_LAST_MESSAGE_SID_CHAT_GROUP, JsonUtils.toJson(new GroupContent(groupId)));
    }

    /**
     * One-field payload for the one-to-one request. It is separate from
     * FillInstructionEntity.P2PContent, which also carries a sid.
     */
    public static class P2PContent implements Parcelable {
        public P2PContent(long id) {
            // Converts the id to decimal text, so 1001 becomes "1001".
            this.objectId = String.valueOf(id);
        }

        /**
         * Reads the single string field that writeToParcel writes.
         */
        protected P2PContent(Parcel in) {
            objectId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(objectId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<P2PContent> CREATOR = new Creator<P2PContent>() {
            @Override
            public P2PContent createFromParcel(Parcel in) {
                return new P2PContent(in);
            }

            @Override
            public P2PContent[] newArray(int size) {
                return new P2PContent[size];
            }
        };

        public String objectId;
    }

    /**
     * One-field payload for the group request. Its Parcel support writes and reads only the group
     * string.
     */
    public static class GroupContent implements Parcelable {
        public GroupContent(String groupId) {
            this.group = groupId;

        }

        protected GroupContent(Parcel in) {
            group = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(group);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GroupContent> CREATOR = new Creator<GroupContent>() {
            @Override
            public GroupContent createFromParcel(Parcel in) {
                return new GroupContent(in);
            }

            @Override
            public GroupContent[] newArray(int size) {
                return new GroupContent[size];
            }
        };

        public String group;
    }


}
