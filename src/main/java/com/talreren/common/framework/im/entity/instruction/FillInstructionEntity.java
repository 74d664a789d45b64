/*
 * Builds an instruction of type TYPE_FILL_MESSAGE whose content is a JSON string made from a small
 * payload object. There is one payload object for a one-to-one chat and one for a group. Each
 * constructor hands the sid list to DataUtils.getStringByLongIds, wraps the resulting string in
 * the matching payload object, and passes JsonUtils.toJson of that object to InstructionEntity as
 * the content.
 */
package com.talreren.common.framework.im.entity.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.common.framework.im.utils.DataUtils;
import com.talreren.im.utils.JsonUtils;

/**
 * 补充信息的指令实体
 */

public class FillInstructionEntity extends InstructionEntity {
    /**
     * P2P
     *
     * @param sid sid
     */
    public FillInstructionEntity(long lastReadSid, long... sid) {
        // One-to-one form: the last read sid goes into the payload's objectId, and the sid values
        // become one string.
        super(TYPE_FILL_MESSAGE, JsonUtils.toJson(new P2PContent(lastReadSid, DataUtils.getStringByLongIds(sid))));
    }

    /**
     * 群组
     *
     * @param sid     sid
     * @param groupId group id
     */
    public FillInstructionEntity(String groupId, long... sid) {
        // Group form: the group id is stored as given, next to the combined sid string.
        super(TYPE_FILL_MESSAGE, JsonUtils.toJson(new GroupContent(groupId, DataUtils.getStringByLongIds(sid))));
    }

    /**
     * Payload for the one-to-one fill request. Its Parcel support writes and reads objectId before
     * sid.
     */
    public static class P2PContent implements Parcelable {
        public P2PContent(long lastReadSid, String sid) {
            // Holds the last read sid as decimal text, so 42 becomes "42".
            this.objectId = String.valueOf(lastReadSid);
            this.sid = sid;
        }

        /**
         * Must read objectId and then sid, matching writeToParcel.
         */
        protected P2PContent(Parcel in) {
            objectId = in.readString();
            sid = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(objectId);
            dest.writeString(sid);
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
        public String sid;
    }

    /**
     * Payload for the group fill request, with group written and read before sid.
     */
    public static class GroupContent implements Parcelable {
        public GroupContent(String groupId, String sid) {
            this.group = groupId;
            this.sid = sid;
        }

        protected GroupContent(Parcel in) {
            group = in.readString();
            sid = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(group);
            dest.writeString(sid);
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
        public String sid;
    }


}
