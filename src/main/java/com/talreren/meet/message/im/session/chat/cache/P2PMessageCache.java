/*
 * Binds the abstract session cache to a one-to-one chat, whose session id is a Long. Every
 * database hook is forwarded to a P2PDBMessageHelper created for that session id. The last-read
 * sid is held in a field: it is filled from the database on first read, and written to both the
 * field and the database on save. updateMessageListCacheLastReadId copies it onto every message
 * held in memory.
 */
package com.talreren.meet.message.im.session.chat.cache;

import com.talreren.base.util.CollectionUtils;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.meet.message.im.db.message.P2PDBMessageHelper;

import java.util.List;

/**
 * 单聊会话消息缓存类
 */

public class P2PMessageCache extends AMessageCache<Long, ChatMessageEntity> {
    /**
     * 消息DB处理类
     */
    private P2PDBMessageHelper mDBMessageHelper;

    public P2PMessageCache(Long sessionId) {
        super(sessionId);
        // The helper is built after super(...) has set mSessionId, so it receives this session's
        // id.
        mDBMessageHelper = new P2PDBMessageHelper(mSessionId);
    }

    /**
     * 从数据库中获取指定sids的消息
     *
     * @param sids
     * @return 返回已经缓存了的消息列表，注意：可能为空，计算时要注意非空
     */
    @Override
    protected List<ChatMessageEntity> callGetMessagesFromDBCache(long[] sids) {
        return mDBMessageHelper.queryMessagesBySids(sids);
    }

    /**
     * 从数据库中获取一条消息
     *
     * @param sid
     * @return
     */
    @Override
    public ChatMessageEntity callGetMessageFromDBCache(long sid) {
        return mDBMessageHelper.queryMessageBySid(sid);
    }

    @Override
    protected void callSaveMessageIntoDBCache(ChatMessageEntity message) {
        mDBMessageHelper.saveMessage(message);
    }

    @Override
    protected void callSaveMessagesIntoDBCache(List<ChatMessageEntity> messages) {
        mDBMessageHelper.saveMessages(messages);
    }

    @Override
    public long getLastSidFromDB() {
        return mDBMessageHelper.getLastSid();
    }

    @Override
    public void saveLastSidIntoDB(long sid) {
        mDBMessageHelper.saveLastSid(sid);
    }

    @Override
    public void saveLastReadSid(long sid) {
        // The field is set before the database write, so getLastReadSid returns the new value
        // without reading the database again.
        this.lastReadSid = sid;
        mDBMessageHelper.saveLastReadSid(sid);
    }

    @Override
    public long getLastReadSid() {
        // The database is queried only while the field is null. After the first load or save, the
        // in-memory value is returned.
        if (lastReadSid == null) {
            lastReadSid = mDBMessageHelper.getLastReadSid();
        }
        return lastReadSid;
    }

    @Override
    public void updateMessageListCacheLastReadId() {
        if (CollectionUtils.isNotEmpty(mMemoryCacheMessage)) {
            for (ChatMessageEntity messageEntity : mMemoryCacheMessage) {
                // Every memory entry gets the same session-wide last-read sid. Messages loaded
                // into memory later keep whatever value they had until this is called again.
                messageEntity.lastReadSid = getLastReadSid();
            }
        }
    }

    public List<ChatMessageEntity> getMyChatMessageByMailType(int mailType) {
        return mDBMessageHelper.getMyChatMessageByMailType(mSessionId, mailType);
    }
}
