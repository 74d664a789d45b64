/*
 * Serializable record of a message read in a one-to-one chat, used by ReadIdInstructionEntity as
 * the JSON payload of a TYPE_LAST_READ_SID_P2P instruction.
 */
package com.talreren.common.framework.im.entity.instruction;

import java.io.Serializable;

public class MessageHaveReadEntity implements Serializable {
    //对聊单方
    public long objectId;
    //sid
    public long sid;
    //消息id
    public String messageId;

    public MessageHaveReadEntity(long objectId, long sid, String messageId) {
        this.objectId = objectId;
        this.sid = sid;
        this.messageId = messageId;
    }
}
