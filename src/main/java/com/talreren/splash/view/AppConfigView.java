/*
 * Callbacks through which AppConfigPresenter reports config results to the screen.
 */
package com.talreren.splash.view;

import com.talreren.base.frame.view.BaseView;
import com.talreren.business.account.AppConfigEntity;

/**
 * 功能：app 配置回调接口
 */
public interface AppConfigView extends BaseView {
    /**
     * 请求 AppConfig 成功
     */
    void requestAppConfigSuc(AppConfigEntity appConfigEntity);
    /**
     * 请求 AppConfig 失败
     */
    void requestAppConfigFailure(boolean isLocalSuc);

    /**
     * Called only when no usable stored config exists and an error code is present, just before
     * requestAppConfigFailure(false).
     */
    void requestError(String errorCode, String errorMsg);
}
