package com.talreren.splash.view;

import com.talreren.base.frame.view.BaseView;

/**
 * 功能：启动页回调接口
 */
public interface SplashView extends BaseView{

    /**
     * 进入首页
     */
    void goMainPage();

    /**
     * 进入引导页
     */
    void goGuidePage();
}
