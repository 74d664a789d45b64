/*
 * Loads the logged-in app config: a stored config that belongs to the current token's member is
 * applied at once, then the server config is requested. setConfig is the shared login path; it
 * stores the config, marks the account logged in, broadcasts the login, notifies the view, and
 * sets up push, token expiry and IM for the member. The network callback either runs that full
 * path or only refreshes the stored entity, depending on whether AccountManager already reports a
 * login. Failures tell the view whether a usable stored config exists to fall back on.
 */
package com.talreren.splash.presenter;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.StringUtils;
import com.talreren.business.account.AccountManager;
import com.talreren.business.account.AccountTool;
import com.talreren.business.account.AppConfigEntity;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.im.ZAIM;
import com.talreren.common.framework.network.CookieManager;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;
import com.talreren.push.ZAPush;
import com.talreren.splash.service.AppConfigService;
import com.talreren.splash.view.AppConfigView;

import io.reactivex.Observable;

/**
 * 功能：获取登录后的 App 配置
 */
public class AppConfigPresenter {

    /**
     * 登录来源
     */
    private static int loginSource;

    /**
     * Every callback and setConfig dereference this view, so the presenter needs a non-null view.
     */
    private AppConfigView appConfigView;

    public AppConfigPresenter(AppConfigView appConfigView) {
        this.appConfigView = appConfigView;
    }

    public void getAppConfig() {
        // The stored config is used only when it parses and its memberId matches the token's
        // member, so a stale config from another account is ignored.
        AppConfigEntity localConfig = getLocalConfig();
        if (localConfig != null) {
            // The false flag marks that this config came from local storage, not from a fresh
            // server response.
            setConfig(localConfig, false);
        }
        Observable<ZAResponse<AppConfigEntity>> appConfig = ZANetwork.getService(AppConfigService.class).getAppConfig();
        ZANetwork.with(null)
                .api(appConfig)
                .callback(new ZANetworkCallback<ZAResponse<AppConfigEntity>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<AppConfigEntity> response) {
                        if (response != null && response.data != null) {
                            //设置登录状态
                            if (!AccountManager.getInstance().isLogin()) {
                                // The true flag marks that the config came from the server, unlike
                                // the local path above.
                                setConfig(response.data, true);
                            } else {
                                //已登录时只更新 AppConfig
                                AccountManager.getInstance().setAppConfigEntity(response.data, true);
                            }
                        } else if (!AccountManager.getInstance().isLogin()) {
                            // An empty response reports a failure only when no login exists; if
                            // the stored config already logged the user in, nothing is reported.
                            appConfigView.requestAppConfigFailure(false);
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMsg) {
                        // With no usable stored config the view is told local loading failed
                        // (false). The error is shown only when an error code is present.
                        if (getLocalConfig() == null) {
                            if (!StringUtils.isEmpty(errorCode)) {
                                appConfigView.requestError(errorCode, errorMsg);
                            }
                            appConfigView.requestAppConfigFailure(false);
                        } else {
                            // The stored config was already applied at the start of getAppConfig,
                            // so the view is told that local loading succeeded.
                            appConfigView.requestAppConfigFailure(true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // true means a usable stored config exists to fall back on.
                        appConfigView.requestAppConfigFailure(getLocalConfig() != null);
                    }
                });

    }

    /**
     * 设置登录配置
     */
    private void setConfig(AppConfigEntity appConfigEntity, boolean saveLoginInfo) {
        AccountManager.getInstance().setAppConfigEntity(appConfigEntity, saveLoginInfo);
        AccountManager.getInstance().setLogin(true);
        // The member ID is turned into a String by concatenating an empty string.
        CrashReport.setUserId(AccountManager.getInstance().getMemberID() + "");
        BroadcastUtil.sendBroadcast(BaseApplication.getInstance(), "action_user_login");
        LogUtils.i("AppConfigPresenter", "onLoginSuc send broadcast");
        appConfigView.requestAppConfigSuc(appConfigEntity);
        // The view is notified before this check, but push, expiry and IM setup need a non-null
        // entity.
        if (appConfigEntity != null) {
            // 绑定推送别名
            ZAPush.getPush().bindAlias(BaseApplication.getContext(), String.valueOf(appConfigEntity.memberId));

            // 设置登录过期周期
            updateExpiredDay(appConfigEntity.tokenExpiredDay);

            // 登录 IM
            ZAIM.login(appConfigEntity.memberId);
        }
    }

    /**
     * 获取本地配置文件
     */
    private AppConfigEntity getLocalConfig() {
        String appConfigJson = AccountTool.getAppConfig();
        if (!StringUtils.isEmpty(appConfigJson)) {
            try {
                AppConfigEntity appConfigEntity = new Gson().fromJson(appConfigJson, AppConfigEntity.class);
                //本地配置须属于当前 token 的用户
                if (appConfigEntity.memberId != 0 && appConfigEntity.memberId == CookieManager.getTokenMemberId()) {
                    return appConfigEntity;
                }
            } catch (Exception e) {
                // Malformed JSON, or a null parse result that throws on the memberId access, falls
                // through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 更新登录周期
     */
    private void updateExpiredDay(int expiredDays) {
        // A zero or negative day count keeps whatever expiry was saved before.
        if (expiredDays <= 0) {
            return;
        }
        // 重置过期时间
        AccountTool.saveLatestTokenExpiredDay(expiredDays);
    }

    /**
     * 设置登录来源
     */
    public static void setLoginSource(int source) {
        loginSource = source;
    }
}
