/*
 * Builds read-receipt instructions. The one-to-one form uses type TYPE_LAST_READ_SID_P2P with a
 * MessageHaveReadEntity payload, and the group form uses TYPE_LAST_READ_SID_GROUP with a
 * GroupMessageHaveReadEntity payload. Each payload is turned into the content string by
 * JsonUtils.toJson.
 */
package com.talreren.common.framework.im.entity.instruction;

import com.talreren.im.utils.JsonUtils;

import java.io.Serializable;

/**
 * 已经读到的SidEntity
 */

public class ReadIdInstructionEntity extends InstructionEntity {


    /**
     * 最后一条消息
     *
     * @param id p2p对聊单方id
     */
    public ReadIdInstructionEntity(long id, long currentSid, String messageId) {
        // The chat partner id, the current sid and the message id are passed straight into the
        // payload.
        super(TYPE_LAST_READ_SID_P2P, JsonUtils.toJson(new MessageHaveReadEntity(id, currentSid, messageId)));
    }

    /**
     * 最后一条消息
     *
     * @param groupId 群ID
     */
    public ReadIdInstructionEntity(String groupId, long currentSid, String messageId) {
        super(TYPE_LAST_READ_SID_GROUP, JsonUtils.toJson(new GroupMessageHaveReadEntity(groupId, currentSid, messageId)));
    }

    /**
     * Group version of MessageHaveReadEntity, with the group id as a string in place of the
     * numeric partner id.
     */
    public static class GroupMessageHaveReadEntity implements Serializable {
        public long sid;
        //消息id
        public String messageId;
        //群id
        public String groupId;

        public GroupMessageHaveReadEntity(String groupId, long sid, String messageId) {
            this.sid = sid;
            this.groupId = groupId;
            this.messageId = messageId;
        }
    }
}
