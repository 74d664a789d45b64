/*
 * Sends login-related requests through ZANetwork, bound to the view's lifecycle provider, and
 * turns each outcome into calls on the LoginView.UserLoginView given at construction. Each public
 * method builds a LoginService call and attaches an anonymous ZANetworkCallback. Business errors
 * are written to the "login" DataSystem file log and passed to loginErrorCode when a code is
 * present, and error and end hooks hide the loading indicator. The two login flows also cache a
 * "meet_reg_register" statistics report whose access point depends on the login method and on
 * whether the user is new.
 */
package com.talreren.login.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.talreren.business.mine.entity.AboutUsEntity;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.login.entity.LoginEntity;
import com.talreren.login.service.LoginService;
import com.talreren.login.view.LoginView;
import com.talreren.network.ZANetwork;

public class LoginPresenter {

    /**
     * Must not be null: every request starts by calling getLifecycleProvider() on it, and every
     * callback reports back to it.
     */
    private LoginView.UserLoginView userLoginView;

    public LoginPresenter(LoginView.UserLoginView userLoginView) {
        this.userLoginView = userLoginView;
    }


    /**
     * Exchanges the one-key token and phone number for a login. The view is told about success
     * first, then one statistics report is cached: access point 11 for a new user, 9 for an
     * existing one.
     */
    public void oneKeyLogin(String token, String phone) {
        ZANetwork.with(userLoginView.getLifecycleProvider())
                .api(ZANetwork.getService(LoginService.class).oneKeyLogin(token, phone))
                .callback(new ZANetworkCallback<ZAResponse<LoginEntity>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<LoginEntity> response) {
                        userLoginView.loginSuc();
                        // A null response or null data still counts as a login success; only the
                        // statistics report is skipped.
                        if (response != null && response.data != null) {
                            if (response.data.isNewUser) {
                                UnifiedStatisticsReporter.createReport()
                                        .setResourceKey("meet_reg_register")
                                        .setAccessPoint(11)
                                        .cacheData();
                            } else {
                                UnifiedStatisticsReporter.createReport()
                                        .setResourceKey("meet_reg_register")
                                        .setAccessPoint(9)
                                        .cacheData();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading is hidden before the base handler runs, then the throwable's
                        // text is written to the login file log.
                        userLoginView.hideLoading();
                        super.onError(e);
                        DataSystem.code("login").priority(Log.ERROR).toFile("login error! error=" + e.toString());
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        userLoginView.hideLoading();
                        DataSystem.code("login").priority(Log.ERROR).toFile("login error! errorCode=" + errorCode + "  errorMessage=" + errorMessage);
                        // Only a null code is filtered here, so an empty code still reaches the
                        // view; the other methods use TextUtils.isEmpty and drop both.
                        if (errorCode != null) {
                            userLoginView.loginErrorCode(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onEnd() {
                        // The success handler does not hide loading itself; this hook and the
                        // error hooks do.
                        userLoginView.hideLoading();
                    }
                });
    }

    /**
     * Re-authenticates with no arguments of its own. Success only notifies the view, with no
     * statistics report, because this response carries no LoginEntity and so no new-user flag.
     */
    public void renewLogin() {
        ZANetwork.with(userLoginView.getLifecycleProvider())
                .api(ZANetwork.getService(LoginService.class).renewLogin())
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<ZAResponse.Data> response) {
                        userLoginView.loginSuc();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        userLoginView.hideLoading();
                        // The throwable is checked for null here, so a null error logs the text
                        // "null" instead of failing inside the handler.
                        DataSystem.code("login").priority(Log.ERROR).toFile("renewLogin error! error=" + (e == null ? "null" : e.toString()));
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        userLoginView.hideLoading();
                        DataSystem.code("login").priority(Log.ERROR).toFile("renewLogin error! errorCode=" + errorCode + "  errorMessage=" + errorMessage);
                        // TextUtils.isEmpty rejects both null and "", so the view only sees a
                        // non-empty error code.
                        if (!TextUtils.isEmpty(errorCode)) {
                            userLoginView.loginErrorCode(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onEnd() {
                        userLoginView.hideLoading();
                    }
                });
    }


    /**
     * Requests a login SMS code for the phone with the type field fixed at 0. Success hides
     * loading and then tells the view the code was sent, so the view can move on to code entry.
     */
    public void sendMessageCode(String phone) {
        ZANetwork.with(userLoginView.getLifecycleProvider())
                .api(ZANetwork.getService(LoginService.class).sendLoginMessageCode(phone, 0))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {

                    @Override
                    public void onBusinessSuccess(ZAResponse<ZAResponse.Data> response) {
                        userLoginView.hideLoading();
                        userLoginView.sendMessageCodeSuccess();
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        // Business errors follow the same path as the login calls, ending in
                        // loginErrorCode when the code is non-empty.
                        userLoginView.hideLoading();
                        DataSystem.code("login").priority(Log.ERROR).toFile("renewLogin error! errorCode=" + errorCode + "  errorMessage=" + errorMessage);
                        if (!TextUtils.isEmpty(errorCode)) {
                            userLoginView.loginErrorCode(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors here only hide loading; nothing is written to the file
                        // log.
                        super.onError(e);
                        userLoginView.hideLoading();
                    }

                    @Override
                    public void onEnd() {
                        // Unlike oneKeyLogin and renewLogin, this hook and the one in messageLogin
                        // call super.onEnd() before hiding loading.
                        super.onEnd();
                        userLoginView.hideLoading();
                    }
                });
    }


    /**
     * Logs in with phone and SMS code. The flow matches oneKeyLogin, but the statistics access
     * points are 12 for a new user and 10 for an existing one.
     */
    public void messageLogin(String phone, String messageCode) {
        ZANetwork.with(userLoginView.getLifecycleProvider())
                .api(ZANetwork.getService(LoginService.class).messageLogin(phone, messageCode))
                .callback(new ZANetworkCallback<ZAResponse<LoginEntity>>() {

                    @Override
                    public void onBusinessSuccess(ZAResponse<LoginEntity> response) {
                        userLoginView.loginSuc();
                        if (response != null && response.data != null) {
                            // For example, data.isNewUser = true caches a "meet_reg_register"
                            // report with access point 12; false gives 10.
                            if (response.data.isNewUser) {
                                UnifiedStatisticsReporter.createReport()
                                        .setResourceKey("meet_reg_register")
                                        .setAccessPoint(12)
                                        .cacheData();
                            } else {
                                UnifiedStatisticsReporter.createReport()
                                        .setResourceKey("meet_reg_register")
                                        .setAccessPoint(10)
                                        .cacheData();
                            }
                        }

                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        // Loading is hidden before logging, so the view is idle again when
                        // loginErrorCode is called.
                        userLoginView.hideLoading();
                        DataSystem.code("login").priority(Log.ERROR).toFile("messageLogin error! errorCode=" + errorCode + "  errorMessage=" + errorMessage);
                        if (!TextUtils.isEmpty(errorCode)) {
                            userLoginView.loginErrorCode(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading is hidden before the base handler runs; a null throwable is
                        // logged as "null".
                        userLoginView.hideLoading();
                        super.onError(e);
                        DataSystem.code("login").priority(Log.ERROR).toFile("renewLogin error! error=" + (e == null ? "null" : e.toString()));
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        userLoginView.hideLoading();
                    }
                });
    }

    /**
     * Fetches the about-us entity. Only onBusinessSuccess is overridden, so errors and the end
     * hook use ZANetworkCallback's own behaviour.
     */
    public void getAboutUrl() {
        ZANetwork.with(userLoginView.getLifecycleProvider())
                .api(ZANetwork.getService(LoginService.class).getAboutUrl())
                .callback(new ZANetworkCallback<ZAResponse<AboutUsEntity>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<AboutUsEntity> response) {

                    }
                });
    }
}
