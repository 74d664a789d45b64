/*
 * Static helpers for the account lifecycle: values stored in preferences under fixed keys, plus
 * several sign-out paths that differ in what they clear. logout, loginStateError and goToLoginPage
 * all open the guide screen and then call logoutBeforeClear. That method clears images at once and
 * runs cache clearing, activity closing, AccountManager.release and IM release inside one UseCase.
 * cleanLoginData clears login state and the saved account id without navigating. The stored app
 * config string is the source for AccountManager's lazy load.
 */
package com.talreren.business.account;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.ActivityManager;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.StringUtils;
import com.talreren.business.ProviderManager;
import com.talreren.business.utils.ZAUtils;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.im.ZAIM;
import com.talreren.common.framework.network.CookieManager;
import com.talreren.common.framework.router.RouterManager;
import com.talreren.common.framework.use_case.UseCase;
import com.talreren.common.framework.use_case.UseCaseUtil;
import com.talreren.common.iprovider.ICommonProvider;
import com.talreren.common.iprovider.ILoginProvider;
import com.talreren.common.iprovider.profile.IMyBasicProfileCacheProvider;
import com.talreren.common.utils.BitwiseStorageHelper;
import com.talreren.common.utils.ImageLoaderUtil;
import com.talreren.log.LogUtils;

public class AccountTool {
    /**
     * Looked up once when the class loads; in this class it only decides whether logoutBeforeClear
     * closes other activities.
     */
    private static ILoginProvider loginProvider = (ILoginProvider) ARouter.getInstance().build("/module_login/provider/LoginProvider").navigation();

    /**
     * 返回登录页面，无网络处理
     */
    public static void logout(Activity activity) {
        BroadcastUtil.sendBroadcast(BaseApplication.getInstance(), "action_user_logout");
        LogUtils.i("AccountTool", "logout send broadcast");
        AccountManager.getInstance().setLogin(false);
        // With an empty stored string, AccountManager's next load falls back to a default entity
        // with member id 0.
        saveAppConfig("");
        ZAUtils.go2GuideActivity(activity, null);
        // Runs after the stored config is wiped and navigation has started, so the in-memory
        // release inside it cannot reload the old config.
        logoutBeforeClear();
        BitwiseStorageHelper.getInstance().setBitwiseSum(0);
        ZAIM.logout();
        ProviderManager.clearMyProfileCache();
    }


    /**
     * Unlike logout, this also clears the token cookie and passes the error text to the guide
     * screen; it sends no broadcast and does not change the login flag or the IM session.
     */
    public static void loginStateError(Activity activity, String error) {
        saveAppConfig("");
        CookieManager.clearToken();
        ZAUtils.go2GuideActivity(activity, error);
        logoutBeforeClear();
    }

    /**
     * Clearing the account id makes hasNotAccountOrPassword return true afterwards; the stored
     * config and password record are kept.
     */
    public static void cleanLoginData() {
        BroadcastUtil.sendBroadcast(BaseApplication.getInstance(), "action_user_logout");
        LogUtils.i("AccountTool", "logout send broadcast");
        AccountManager.getInstance().setLogin(false);
        clearUserInfoCache();
        saveAccountId("");
    }


    /**
     * Same navigation, in-memory clearing and bitwise reset as logout, without the broadcast,
     * config wipe or IM logout.
     */
    public static void goToLoginPage(Activity activity, boolean isAddBase) {
        ZAUtils.go2GuideActivity(activity, null);
        logoutBeforeClear();
        BitwiseStorageHelper.getInstance().setBitwiseSum(0);
    }

    private static void clearUserInfoCache(){
        IMyBasicProfileCacheProvider iMyBasicProfileCacheProvider = (IMyBasicProfileCacheProvider) ARouter.getInstance().
                build("/business/provider/MyBasicProfileCacheProvider").navigation();
        // The lookup can return null, in which case only ProviderManager's cache is cleared.
        if (null != iMyBasicProfileCacheProvider){
            iMyBasicProfileCacheProvider.clear();
        }
        ProviderManager.clearMyProfileCache();
    }

    public static void logoutBeforeClear() {
        // Runs on the calling thread, before the UseCase below.
        ImageLoaderUtil.clear();

        UseCaseUtil.with().exe(new UseCase<Void>() {
            @Override
            public Void exe() {

                clearUserInfoCache();
                if (loginProvider != null) {//保护Login为null的情况
                    ActivityManager.getInstance().closeOtherActivity(RouterManager.getClass("/module_login/login/GuideActivity").getName());
                }
                //清除全局单例对象
                AccountManager.getInstance().release();
                ICommonProvider ICommonProvider = (ICommonProvider) ARouter.getInstance().build("/app/provider/CommonProvider").navigation();
                ICommonProvider.imRelease();
                return null;
            }
        }).callback(null);
    }

    /**
     * With no stored member id getMemberID returns 0, so isSelf(0) is true, whereas
     * AccountManager.isMyself(0) is false.
     */
    public static boolean isSelf(long memberId) {
        return memberId == AccountManager.getInstance().getMemberID();
    }

    public static String getToken() {
        return CookieManager.getTokenValue();
    }

    public static String getCertificate() {
        return CookieManager.getParamCertificateValue();
    }

    public static String getSid() {
        return CookieManager.getSidValue();
    }

    /***
     * 保存登录的用户名
     */
    public static void saveAccountId(String accountId) {
        PreferenceUtil.saveValue(BaseApplication.getContext(), "account", accountId);
    }

    public static void savePassword(String pw) {
        // An empty password is ignored, so any earlier record stays in place.
        if (StringUtils.isEmpty(pw)) return;
        // Stored Base64-encoded; getPassword decodes it back.
        String toSchool = StringUtils.base64Encode(pw);
        PreferenceUtil.saveValue(BaseApplication.getContext(), "pw_record", toSchool);
    }

    public static String getAccountId() {
        return PreferenceUtil.getString(BaseApplication.getContext(), "account", null);
    }

    public static String getPassword() {
        String base64Code = PreferenceUtil.getString(BaseApplication.getContext(), "pw_record", null);
        // Returns null for both a missing record and an empty one.
        if (StringUtils.isEmpty(base64Code)) {
            return null;
        }
        return StringUtils.base64Decode(base64Code);
    }

    public static void saveLatestTokenExpiredDay(int daysAfter) {
        PreferenceUtil.saveValue(BaseApplication.getContext(), "token_expired_day_latest", daysAfter);
    }

    public static int getLatestTokenExpiredDay() {
        // Falls back to 14 when nothing has been saved.
        return PreferenceUtil.getInt(BaseApplication.getContext(), "token_expired_day_latest",
                14);
    }

    public static void saveSMSPhone(String phone) {
        PreferenceUtil.saveValue(BaseApplication.getContext(), "sms_phone", phone);
    }

    public static boolean isReportInstall() {
        return PreferenceUtil.getBoolean(BaseApplication.getContext(), "install_report", false);
    }

    /**
     * No method here sets the flag back to false, so once saved it stays true.
     */
    public static void saveReportInstallsState() {
        PreferenceUtil.saveValue(BaseApplication.getContext(), "install_report", true);
    }

    public static String getSMSPhone() {
        return PreferenceUtil.getString(BaseApplication.getContext(), "sms_phone", "");
    }

    public static void saveAppConfig(String appConfig) {
        PreferenceUtil.saveValue(BaseApplication.getContext(), "appconfig_data", appConfig);
    }

    public static String getAppConfig() {
        return PreferenceUtil.getString(BaseApplication.getContext(), "appconfig_data", null);
    }

    /**
     * 检查有没有登录过
     */
    public static boolean hasNotAccountOrPassword() {
        // TextUtils.isEmpty treats null and empty alike, so an account id cleared by
        // cleanLoginData also counts as missing.
        return TextUtils.isEmpty(getAccountId()) || TextUtils.isEmpty(getPassword());
    }



}
