/*
 * Saves and looks up cached user profile rows keyed by uid. A save first loads the stored row and
 * writes only when equals reports a difference. A lookup returns null for a bad id, a missing row
 * or a failed load.
 */
package com.talreren.meet.message.im.db.dao;

import com.talreren.common.db.CommonDatabaseManager;
import com.talreren.common.db.bean.im.UserInfoDBEntity;
import com.talreren.common.db.gen.UserInfoDBEntityDao;
import com.talreren.common.framework.im.ZAIM;
import com.talreren.log.LogUtils;

/**
 * 数据库-用户信息表 数据库访问类
 */

public class UserInfoDBDao {

    private static final String TAG = UserInfoDBDao.class.getSimpleName();
    private UserInfoDBEntityDao mDao;

    public UserInfoDBDao() {
        mDao = CommonDatabaseManager.getInstance(ZAIM.getAppContext()).getDaoSession().getUserInfoDBEntityDao();
    }

    /**
     * 存用户信息
     */
    public void saveUserInfo(UserInfoDBEntity entity) {
        // The null tests come first, so the comparison with 0 never unboxes a null uid.
        if (entity == null || entity.uid == null || entity.uid == 0) {
            LogUtils.e(TAG, "异常：saveUserInfo()：entity is null:" + (entity == null) + " entity.uid:" + ((entity == null) ? "" : entity.uid));
            return;
        }

        try {
            UserInfoDBEntity oldEntity = mDao.load(entity.uid);
            // load gives null when no row exists, and equals(null) is false, so new users are
            // always inserted.
            if (!entity.equals(oldEntity)) {//只有是新的。或是和旧的信息不同时才更新
                mDao.insertOrReplace(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据uid查找用户信息
     */
    public UserInfoDBEntity getUserInfoById(Long uId) {
        // The null check short-circuits before the comparison with 0, which would otherwise throw
        // on unboxing.
        if (uId == null || uId == 0) {
            LogUtils.e(TAG, "异常：getUserInfoById()：uId:" + uId);
            return null;
        }
        try {
            return mDao.load(uId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
