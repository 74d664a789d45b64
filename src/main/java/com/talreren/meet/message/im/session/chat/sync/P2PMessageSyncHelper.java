package com.talreren.meet.message.im.session.chat.sync;

import com.google.gson.reflect.TypeToken;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.entity.instruction.FillInstructionEntity;
import com.talreren.common.framework.im.entity.instruction.FillInstructionResultEntity;
import com.talreren.common.framework.im.entity.instruction.InstructionEntity;
import com.talreren.common.framework.im.entity.instruction.SidInstructionEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.model.base.BaseMessage;
import com.talreren.im.utils.JsonUtils;
import com.talreren.meet.message.im.session.chat.cache.P2PMessageCache;
import com.talreren.meet.message.im.session.instruction.UpdateIMMessageInstructionEntity;

import java.util.List;

/**
 * 点对点聊天的消息同步：向IM服务器要最新sid、按sid补全消息、修改消息
 */
public class P2PMessageSyncHelper extends AMessageSyncHelper<Long, ChatMessageEntity> {

    public P2PMessageSyncHelper(Long sessionId, P2PMessageCache messageCache) {
        super(sessionId, messageCache);
    }

    @Override
    protected ZAIMMessage getIMMessageInSendIMInstruction2GetLastSid() {
        return instruction(new SidInstructionEntity(mSessionId.longValue()));
    }

    @Override
    protected ZAIMMessage getIMMessageInSendIMInstruction2GetMissMessagesBySids(long... sids) {
        return instruction(new FillInstructionEntity(mSessionId.longValue(), sids));
    }

    @Override
    protected ZAIMMessage getIMMessageInSendIMInstruction2UpdateMessage(ChatMessageEntity chatMessage) {
        return instruction(new UpdateIMMessageInstructionEntity(chatMessage));
    }

    /**
     * 指令消息按id缓存，以便收到回复时知道是哪种指令
     */
    private ZAIMMessage instruction(InstructionEntity entity) {
        ZAIMMessage imMessage = new ZAIMMessage(true, entity);
        addIMMessage2Cache(new BaseMessage<>(imMessage.getHead(), entity));
        return imMessage;
    }

    @Override
    protected long getLastSidFromDB() {
        return mMessageCache.getLastSidFromDB();
    }

    @Override
    protected List<ChatMessageEntity> getMissMessagesFromImResultContent(String content) {
        FillInstructionResultEntity<ChatMessageEntity> result = JsonUtils.fromJson(content,
                new TypeToken<FillInstructionResultEntity<ChatMessageEntity>>() {
                }.getType());
        return result == null ? null : result.list;
    }
}
