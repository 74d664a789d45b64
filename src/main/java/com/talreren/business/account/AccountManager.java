/*
 * Keeps process-wide account session state in one lazily created singleton: a login flag, a splash
 * flag, a raw push payload string and the AppConfigEntity. The entity is loaded on first use from
 * the JSON string that AccountTool keeps in preferences, and it is written back there on the main
 * thread when set with commit. release() clears the in-memory state, so the next
 * getAppConfigEntity call reloads it from preferences.
 */
package com.talreren.business.account;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.talreren.business.account.entity.BehaviorStatus;
import com.talreren.business.push.PushDataEntity;

public class AccountManager {

    private static volatile AccountManager mInstance;

    /**
     * Main-thread handler; saves posted to it run after the current main-thread work, not inside
     * setAppConfigEntity.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean splashHasExecute;

    /**
     * 用户是否已登录
     */
    private boolean isLogin;

    /**
     * 用户个人信息，首次使用时从本地获取
     */
    private volatile AppConfigEntity appConfigEntity;

    private String mPushDataStr;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (mInstance == null) {
            mInstance = new AccountManager();
        }
        return mInstance;
    }

    /**
     * Returns 0 when no member id is stored, because a missing or unreadable config gives a
     * default entity whose memberId is 0.
     */
    public long getMemberID() {
        AppConfigEntity appConfigEntity = getAppConfigEntity();
        if (appConfigEntity != null) {
            return appConfigEntity.memberId;
        }

        return 0;
    }

    public int getGender() {
        AppConfigEntity appConfigEntity = getAppConfigEntity();
        if (appConfigEntity != null) {
            return appConfigEntity.gender;
        }

        return 0;
    }

    public BehaviorStatus getBehaviorStatus() {
        AppConfigEntity appConfigEntity = getAppConfigEntity();
        if (appConfigEntity != null) {
            return appConfigEntity.behaviorStatus;
        }
        return null;
    }

    /**
     * Unlike getAppConfigEntity, this does not load from preferences, so it returns null before
     * the first load or after release().
     */
    public AppConfigEntity getCurrentAppConfigEntity() {
        return appConfigEntity;
    }

    /**
     * A null, empty or unparsable stored string leaves a new default entity, so later calls skip
     * loading until release() clears the field.
     */
    public synchronized AppConfigEntity getAppConfigEntity() {
        if (appConfigEntity == null) {
            String app = AccountTool.getAppConfig();
            try {
                appConfigEntity = new Gson().fromJson(app, AppConfigEntity.class);
                if (appConfigEntity == null) {
                    appConfigEntity = new AppConfigEntity();
                }
            } catch (Exception e) {
                e.printStackTrace();
                appConfigEntity = new AppConfigEntity();
            }
        }
        return appConfigEntity;

    }

    /**
     * Passing null only clears memory; the stored JSON stays, so the next getAppConfigEntity call
     * loads it again.
     */
    public synchronized void setAppConfigEntity(final AppConfigEntity appConfigEntity, boolean commit) {
        this.appConfigEntity = appConfigEntity;
        if (appConfigEntity != null && commit) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The entity is serialized when the post runs, so changes made to it before
                    // then are saved too.
                    AccountTool.saveAppConfig(new Gson().toJson(appConfigEntity));
                }
            });
        }
    }

    public void setPushData(String pushData) {
        this.mPushDataStr = pushData;
    }

    public PushDataEntity getPushDataEntity() {
        return PushDataEntity.getDataEntity(mPushDataStr);
    }

    public String getPushDataStr() {
        return mPushDataStr;
    }

    public void setSplashHasExecute(boolean splashHasExecute) {
        this.splashHasExecute = splashHasExecute;
    }

    public boolean isSplashHasExecute() {
        return splashHasExecute;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * splashHasExecute is not reset here.
     */
    public void release() {
        mPushDataStr = null;
        appConfigEntity = null;
        isLogin = false;
    }

    /**
     * 是否是自己
     */
    public boolean isMyself(long memberId) {
        AppConfigEntity appConfigEntity = getAppConfigEntity();
        // A memberId of 0 never matches, so an unknown id is not taken as the user's own, unlike
        // AccountTool.isSelf(0).
        if (appConfigEntity != null && memberId != 0 && memberId == appConfigEntity.memberId) {
            return true;
        }
        return false;
    }

    /**
     * 是否是VIP
     */
    public boolean isVip() {
        AppConfigEntity appConfigEntity = getAppConfigEntity();
        if (appConfigEntity != null && appConfigEntity.vip) {
            return true;
        }
        return false;
    }


}
