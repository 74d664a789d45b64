/*
 * Stores and reads one P2P session's messages by handing each call to one of three DAOs, passing
 * the session id fixed at construction. Messages go to the chat message DAO, the newest sid to the
 * last-sid DAO and the newest read sid to the last-read DAO, so each value is read and written on
 * its own.
 */
package com.talreren.meet.message.im.db.message;

import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.meet.message.im.db.dao.P2PChatMessageDBDao;
import com.talreren.meet.message.im.db.dao.P2PChatMessageLastReadSidDBDao;
import com.talreren.meet.message.im.db.dao.P2PChatMessageLastSidDBDao;

import java.util.List;

/**
 * 功能：P2P消息帮助类
 */

public class P2PDBMessageHelper extends ADBMessageHelper<Long, ChatMessageEntity> {
    /**
     * Each helper instance creates its own three DAO objects in the constructor.
     */
    private P2PChatMessageDBDao mP2PChatMessageDBDao;
    private P2PChatMessageLastSidDBDao mP2PChatMessageLastSidDBDao;
    private P2PChatMessageLastReadSidDBDao mP2PChatMessageLastReadIdDBDao;

    public P2PDBMessageHelper(Long sessionId) {
        super(sessionId);
        mP2PChatMessageDBDao = new P2PChatMessageDBDao();
        mP2PChatMessageLastSidDBDao = new P2PChatMessageLastSidDBDao();
        mP2PChatMessageLastReadIdDBDao = new P2PChatMessageLastReadSidDBDao();
    }

    @Override
    public void saveMessage(ChatMessageEntity messageEntity) {
        mP2PChatMessageDBDao.saveMessage(mSessionId, messageEntity);
    }

    @Override
    public void saveMessages(List<ChatMessageEntity> messageEntity) {
        mP2PChatMessageDBDao.saveMessages(mSessionId, messageEntity);
    }

    @Override
    public ChatMessageEntity queryMessageBySid(long sId) {
        return mP2PChatMessageDBDao.queryMessageBySid(mSessionId, sId);
    }

    @Override
    public List<ChatMessageEntity> queryMessagesBySids(long[] sIds) {
        return mP2PChatMessageDBDao.queryMessagesBySids(mSessionId, sIds);
    }

    @Override
    public long getLastSid() {
        return mP2PChatMessageLastSidDBDao.getLastSid(mSessionId);
    }

    @Override
    public void saveLastSid(long sId) {
        mP2PChatMessageLastSidDBDao.saveLastSid(mSessionId, sId);
    }

    @Override
    public long getLastReadSid() {
        // The DAO names this a read id, but it is the same value that saveLastReadSid writes for
        // this session.
        return mP2PChatMessageLastReadIdDBDao.getLastReadId(mSessionId);
    }

    @Override
    public void saveLastReadSid(long sId) {
        mP2PChatMessageLastReadIdDBDao.saveLastReadId(mSessionId, sId);
    }

    /**
     * Unlike the other queries, this one uses the sessionId argument rather than mSessionId, so it
     * can read any session; the int is passed through unchanged as the mail type filter.
     */
    public List<ChatMessageEntity> getMyChatMessageByMailType(Long sessionId, int photoMailMessage) {
        return mP2PChatMessageDBDao.getMyChatMessageByMailType(sessionId, photoMailMessage);
    }
}
