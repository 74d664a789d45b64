/*
 * Keeps one sid per logged-in user and session for the newest message of that session, with read,
 * write and delete operations. Each query filters on both the current login user id and the
 * session id. A read with several matching rows keeps the row with the highest sid and deletes the
 * others, while a save keeps whichever row comes first and overwrites its value. Errors are only
 * printed, never thrown to the caller.
 */
package com.talreren.meet.message.im.db.dao;

import com.talreren.base.util.CollectionUtils;
import com.talreren.common.db.CommonDatabaseManager;
import com.talreren.common.db.bean.im.P2PChatMessageLastSidDBEntity;
import com.talreren.common.db.gen.P2PChatMessageLastSidDBEntityDao;
import com.talreren.common.framework.im.ZAIM;
import com.talreren.log.LogUtils;

import java.util.List;

/**
 * 数据库-点对点聊天-会话最新的消息sid 数据库访问类
 */

public class P2PChatMessageLastSidDBDao {

    private static final String TAG = P2PChatMessageLastSidDBDao.class.getSimpleName();
    /**
     * Obtained in the constructor and reused by all three methods.
     */
    private P2PChatMessageLastSidDBEntityDao mLastSidDao;

    public P2PChatMessageLastSidDBDao() {
        mLastSidDao = CommonDatabaseManager.getInstance(ZAIM.getAppContext()).getDaoSession().getP2PChatMessageLastSidDBEntityDao();
    }

    /**
     * 根据会话id获取最新消息sid,并清除多余的数据
     */
    public long getLastSid(long sessionId) {
        long userId = ZAIM.getLoginUserId();
        // Invalid input gives 0, which callers cannot tell apart from an empty table.
        if (sessionId <= 0 || userId == 0) {
            LogUtils.e(TAG, "异常：getLastSid() ：sessionId:" + sessionId + " loginUserId:" + userId);
            return 0;
        }

        long lastSid = 0;
        try {
            List<P2PChatMessageLastSidDBEntity> lastSidList = mLastSidDao.queryBuilder().where(P2PChatMessageLastSidDBEntityDao.Properties.LoginUserId.eq(userId)).where(P2PChatMessageLastSidDBEntityDao.Properties.SessionId.eq(sessionId)).list();
            if (CollectionUtils.isNotEmpty(lastSidList)) {
                // The usual case is one row, and it is returned with no deletes.
                if (lastSidList.size() == 1) {
                    return lastSidList.get(0).lastSid;
                } else {
                    P2PChatMessageLastSidDBEntity lastSidEntity = null;
                    // Only a strictly larger positive sid replaces the candidate. For example,
                    // sids 7, 4, 7 pick the first 7, and the other two rows are removed below.
                    for (P2PChatMessageLastSidDBEntity entity : lastSidList) {
                        if (entity != null && entity.lastSid > lastSid) {
                            lastSid = entity.lastSid;
                            lastSidEntity = entity;
                        }
                    }
                    //删除最大值只留一个
                    if (lastSidEntity != null) {
                        lastSidList.remove(lastSidEntity);
                    }
                    // When every sid is zero or below, no candidate exists, so all matching rows
                    // are deleted and 0 is returned.
                    mLastSidDao.deleteInTx(lastSidList);
                    return lastSid;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 保存会话最新消息sid
     */
    public void saveLastSid(long sessionId, long lastSid) {
        long userId = ZAIM.getLoginUserId();
        if (sessionId <= 0 || userId == 0) {
            LogUtils.e(TAG, "异常：saveLastSid() ：sessionId:" + sessionId + " loginUserId:" + userId);
            return;
        }

        // A query exception leaves this null and execution continues into the insert-or-update
        // block.
        List<P2PChatMessageLastSidDBEntity> lastSidList = null;
        try {
            lastSidList = mLastSidDao.queryBuilder().where(P2PChatMessageLastSidDBEntityDao.Properties.LoginUserId.eq(userId)).where(P2PChatMessageLastSidDBEntityDao.Properties.SessionId.eq(sessionId)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (CollectionUtils.isEmpty(lastSidList)) {
                P2PChatMessageLastSidDBEntity lastIdEntity = new P2PChatMessageLastSidDBEntity(userId, sessionId, lastSid);
                mLastSidDao.insert(lastIdEntity);
            } else {
                // The survivor is the first row returned, whatever its sid. The rest are deleted
                // before the update.
                P2PChatMessageLastSidDBEntity lastSidEntity = lastSidList.get(0);
                if (lastSidList.size() > 1) {
                    lastSidList.remove(lastSidEntity);
                    mLastSidDao.deleteInTx(lastSidList);
                }
                // The stored value is replaced even when the new sid is lower.
                lastSidEntity.lastSid = lastSid;
                mLastSidDao.update(lastSidEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除会话最新的消息id
     */
    public void deleteSessionLastSid(long sessionId) {
        try {
            // Only rows of the current login user are deleted, and no check is made on the session
            // id.
            List<P2PChatMessageLastSidDBEntity> lastSidList = mLastSidDao.queryBuilder().where(P2PChatMessageLastSidDBEntityDao.Properties.LoginUserId.eq(ZAIM.getLoginUserId())).where(P2PChatMessageLastSidDBEntityDao.Properties.SessionId.eq(sessionId)).list();
            if (CollectionUtils.isNotEmpty(lastSidList)) {
                mLastSidDao.deleteInTx(lastSidList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
