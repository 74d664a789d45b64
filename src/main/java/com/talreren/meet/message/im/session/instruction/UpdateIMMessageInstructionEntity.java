package com.talreren.meet.message.im.session.instruction;

import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.entity.instruction.InstructionEntity;
import com.talreren.im.utils.JsonUtils;

/**
 * 修改消息的指令实体：内容为修改后的整条消息（按sid定位）
 */
public class UpdateIMMessageInstructionEntity extends InstructionEntity {

    public UpdateIMMessageInstructionEntity(ChatMessageEntity message) {
        super(TYPE_UPDATE_MESSAGE, JsonUtils.toJson(message));
    }
}
