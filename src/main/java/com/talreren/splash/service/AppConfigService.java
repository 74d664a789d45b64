package com.talreren.splash.service;

import com.talreren.business.account.AppConfigEntity;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.splash.SplashEntity;

import io.reactivex.Observable;

import retrofit2.http.POST;

/**
 * 功能：app 启动时的一些配置服务
 */
public interface AppConfigService {

    /**
     * app 配置
     * @return Observable<ZAResponse<AppConfigEntity>>
     */
    @POST("config/appconfig.do")
    Observable<ZAResponse<AppConfigEntity>> getAppConfig();

    /**
     * 闪屏信息
     */
    @POST("config/flashconfig.do")
    Observable<ZAResponse<SplashEntity>> getSplashInfo();
}
