/*
 * Removes everything stored locally for one P2P session. deleteSession wraps three DAO deletions,
 * covering the messages, the last sid and the last read sid, in one UseCase run through
 * UseCaseUtil. Each private helper forwards to exactly one DAO.
 */
package com.talreren.meet.message.im.db.session;

import com.talreren.common.framework.use_case.UseCase;
import com.talreren.common.framework.use_case.UseCaseUtil;
import com.talreren.meet.message.im.db.dao.P2PChatMessageDBDao;
import com.talreren.meet.message.im.db.dao.P2PChatMessageLastReadSidDBDao;
import com.talreren.meet.message.im.db.dao.P2PChatMessageLastSidDBDao;

/**
 * 功能：P2P会话列表帮助类
 */

public class P2PSessionListDBHelper {
    private P2PChatMessageDBDao mP2PChatMessageDBDao;
    private P2PChatMessageLastSidDBDao mP2PChatMessageLastSidDBDao;
    private P2PChatMessageLastReadSidDBDao mP2PChatMessageLastReadSidDBDao;

    public P2PSessionListDBHelper() {
        this.mP2PChatMessageDBDao = new P2PChatMessageDBDao();
        this.mP2PChatMessageLastSidDBDao = new P2PChatMessageLastSidDBDao();
        this.mP2PChatMessageLastReadSidDBDao = new P2PChatMessageLastReadSidDBDao();
    }

    /*
     ** 删除会话
     */
    public void deleteSession(final long sessionId) {
        // The deletions run in the order messages, last sid, last read sid. The new Object serves
        // only as a non-null result, and callback(null) passes no callback, so the caller gets
        // nothing back from this method.
        UseCaseUtil.with().exe(new UseCase<Object>() {
            @Override
            public Object exe() {
                deleteSessionMessage(sessionId);
                deleteSessionLastSid(sessionId);
                deleteSessionLastReadSid(sessionId);
                return new Object();
            }
        }).callback(null);
    }

    /*
     ** 删除会话的消息列表
     */
    private void deleteSessionMessage(final long sessionId) {
        mP2PChatMessageDBDao.deleteSessionMessage(sessionId);
    }

    /*
     ** 删除会话的最新消息sId
     */
    private void deleteSessionLastSid(final long sessionId) {
        mP2PChatMessageLastSidDBDao.deleteSessionLastSid(sessionId);
    }

    /*
     ** 删除会话的最新已读消息iD
     */
    private void deleteSessionLastReadSid(final long sessionId) {
        mP2PChatMessageLastReadSidDBDao.deleteSessionLastReadId(sessionId);
    }

}
