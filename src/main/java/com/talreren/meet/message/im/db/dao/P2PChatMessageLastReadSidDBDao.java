/*
 * Stores one sid per logged-in user and session, marking the last message that user has read, and
 * can read, write or remove it. Every method matches rows on both the current login user id and
 * the session id. Reading and writing also cut duplicate rows down to one: a read keeps the
 * largest sid, while a write keeps the first row returned and overwrites it. Exceptions are
 * printed and swallowed, so a failure shows up as 0 or as no change.
 */
package com.talreren.meet.message.im.db.dao;

import com.talreren.base.util.CollectionUtils;
import com.talreren.common.db.CommonDatabaseManager;
import com.talreren.common.db.bean.im.P2PChatMessageLastReadSidDBEntity;
import com.talreren.common.db.gen.P2PChatMessageLastReadSidDBEntityDao;
import com.talreren.common.framework.im.ZAIM;
import com.talreren.log.LogUtils;

import java.util.List;

/**
 * 数据库-点对点聊天-当前用户已读的最后的聊天消息的sid 数据库访问类
 */

public class P2PChatMessageLastReadSidDBDao {

    private static final String TAG = P2PChatMessageLastReadSidDBDao.class.getSimpleName();
    /**
     * Fetched once in the constructor and shared by every method below.
     */
    private P2PChatMessageLastReadSidDBEntityDao mLastReadIdDao;

    public P2PChatMessageLastReadSidDBDao() {
        mLastReadIdDao = CommonDatabaseManager.getInstance(ZAIM.getAppContext()).getDaoSession().getP2PChatMessageLastReadSidDBEntityDao();
    }

    /**
     * 根据会话id获取最新已读消息sid,并清除多余的数据
     */
    public long getLastReadId(long sessionId) {
        long userId = ZAIM.getLoginUserId();
        // Session ids of zero or below and a login user id of zero are refused, and the 0 returned
        // is the same value as when no row exists.
        if (sessionId <= 0 || userId == 0) {
            LogUtils.e(TAG, "异常：getLastReadSid() ：sessionId:" + sessionId + " loginUserId:" + userId);
            return 0;
        }

        long lastReadSid = 0;
        try {
            // The two where clauses are combined with AND, so only this user's rows for this
            // session are read.
            List<P2PChatMessageLastReadSidDBEntity> lastReadIdList = mLastReadIdDao.queryBuilder().where(P2PChatMessageLastReadSidDBEntityDao.Properties.LoginUserId.eq(userId)).where(P2PChatMessageLastReadSidDBEntityDao.Properties.SessionId.eq(sessionId)).list();
            if (CollectionUtils.isNotEmpty(lastReadIdList)) {
                // A single row is returned as it is, without any cleanup.
                if (lastReadIdList.size() == 1) {
                    return lastReadIdList.get(0).lastReadSid;
                } else {
                    P2PChatMessageLastReadSidDBEntity lastReadId = null;
                    // Strict greater-than keeps the first of tied maxima and never picks a sid of
                    // zero or below. For example, sids 5, 9, 9 return the first 9 and delete the
                    // other two rows.
                    for (P2PChatMessageLastReadSidDBEntity entity : lastReadIdList) {
                        if (entity != null && entity.lastReadSid > lastReadSid) {
                            lastReadSid = entity.lastReadSid;
                            lastReadId = entity;
                        }
                    }
                    //删除最大值只留一个
                    if (lastReadId != null) {
                        lastReadIdList.remove(lastReadId);
                    }
                    // If no row had a positive sid, nothing was chosen, so every row is deleted
                    // and 0 is returned.
                    mLastReadIdDao.deleteInTx(lastReadIdList);
                    return lastReadSid;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 保存会话最新已读消息sid
     */
    public void saveLastReadId(long sessionId, long lastReadSid) {
        long userId = ZAIM.getLoginUserId();
        if (sessionId <= 0 || userId == 0) {
            LogUtils.e(TAG, "异常：saveLastReadSid() ：sessionId:" + sessionId + " loginUserId:" + userId);
            return;
        }

        // Declared outside the try so that a failed query leaves it null and still goes on to the
        // write step.
        List<P2PChatMessageLastReadSidDBEntity> lastReadIdList = null;
        try {
            lastReadIdList = mLastReadIdDao.queryBuilder().where(P2PChatMessageLastReadSidDBEntityDao.Properties.LoginUserId.eq(userId)).where(P2PChatMessageLastReadSidDBEntityDao.Properties.SessionId.eq(sessionId)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (CollectionUtils.isEmpty(lastReadIdList)) {
                P2PChatMessageLastReadSidDBEntity lastReadIdEntity = new P2PChatMessageLastReadSidDBEntity(userId, sessionId, lastReadSid);
                mLastReadIdDao.insert(lastReadIdEntity);
            } else {
                // Keeps the first row returned, not the largest. For example, stored sids 3 and 8
                // with a new value of 10 keep the row holding 3, delete the row holding 8, then
                // set 10.
                P2PChatMessageLastReadSidDBEntity lastReadIdEntity = lastReadIdList.get(0);
                if (lastReadIdList.size() > 1) {
                    lastReadIdList.remove(lastReadIdEntity);
                    mLastReadIdDao.deleteInTx(lastReadIdList);
                }
                // Written with no comparison, so a smaller sid replaces a larger stored one.
                lastReadIdEntity.lastReadSid = lastReadSid;
                mLastReadIdDao.update(lastReadIdEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除会话已读的最新消息id
     */
    public void deleteSessionLastReadId(long sessionId) {
        try {
            // Has no id guard, but the match uses the current login user id, so rows of other
            // users stay.
            List<P2PChatMessageLastReadSidDBEntity> lastReadIdList = mLastReadIdDao.queryBuilder().where(P2PChatMessageLastReadSidDBEntityDao.Properties.LoginUserId.eq(ZAIM.getLoginUserId())).where(P2PChatMessageLastReadSidDBEntityDao.Properties.SessionId.eq(sessionId)).list();
            if (CollectionUtils.isNotEmpty(lastReadIdList)) {
                mLastReadIdDao.deleteInTx(lastReadIdList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
