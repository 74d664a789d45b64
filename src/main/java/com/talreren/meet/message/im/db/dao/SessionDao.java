/*
 * Runs two unrelated database jobs by wrapping each in a UseCase, handing it to UseCaseUtil and
 * passing a null callback. One job writes a friend's id, avatar and nickname into the user info
 * table. The other deletes the current user's session rows for a given session id. Exceptions
 * inside either job are printed and the job still returns.
 */
package com.talreren.meet.message.im.db.dao;

import com.talreren.base.util.CollectionUtils;
import com.talreren.common.db.CommonDatabaseManager;
import com.talreren.common.db.bean.im.UserInfoDBEntity;
import com.talreren.common.db.gen.SessionDBEntityDao;
import com.talreren.common.db.gen.UserInfoDBEntityDao;
import com.talreren.common.framework.im.ZAIM;
import com.talreren.common.framework.use_case.UseCase;
import com.talreren.common.framework.use_case.UseCaseUtil;
import com.talreren.meet.message.user.UserBaseInfo;

import java.util.List;

public class SessionDao {

    private static final String TAG = SessionDao.class.getSimpleName();
    private SessionDBEntityDao mSessionDBEntityDao;
    /**
     * Only updateFriendInfo uses this, while deleteSession uses the session DAO.
     */
    private UserInfoDBEntityDao mUserInfoDBEntityDao;

    public SessionDao() {
        mSessionDBEntityDao = CommonDatabaseManager.getInstance(ZAIM.getAppContext()).getDaoSession().getSessionDBEntityDao();
        mUserInfoDBEntityDao = CommonDatabaseManager.getInstance(ZAIM.getAppContext()).getDaoSession().getUserInfoDBEntityDao();
    }

    /**
     * 更新好友信息
     */
    public void updateFriendInfo(final UserBaseInfo userBaseInfo) {
        UseCaseUtil.with().exe(new UseCase<Object>() {
            @Override
            public Object exe() {
                // The null check runs inside the use case, so a null argument still submits a task
                // that ends at once.
                if (userBaseInfo == null) {
                    return null;
                }

                try {
                    UserInfoDBEntity userInfoEntity = getUserInfoDBEntityByUserBaseInfo(userBaseInfo);
                    // Insert-or-replace overwrites any stored row with the same key instead of
                    // failing on a duplicate.
                    mUserInfoDBEntityDao.insertOrReplaceInTx(userInfoEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).callback(null);
    }

    /**
     * Maps userId, avatarURL and nickname straight into a new entity, and null input gives null.
     */
    private UserInfoDBEntity getUserInfoDBEntityByUserBaseInfo(UserBaseInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        return new UserInfoDBEntity(userInfo.userId, userInfo.avatarURL, userInfo.nickname);
    }

    /**
     * 删除会话
     */
    public void deleteSession(final long sessionId) {
        UseCaseUtil.with().exe(new UseCase<Object>() {
            @Override
            public Object exe() {
                try {
                    // Filters on the current login user as well as the session id. Other users'
                    // rows for the same session are kept.
                    List sessionList = mSessionDBEntityDao.queryBuilder().where(SessionDBEntityDao.Properties.LoginUserId.eq(ZAIM.getLoginUserId())).where(SessionDBEntityDao.Properties.SessionId.eq(sessionId)).list();
                    if (CollectionUtils.isNotEmpty(sessionList)) {
                        mSessionDBEntityDao.deleteInTx(sessionList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new Object();
            }
        }).callback(null);
    }

}
