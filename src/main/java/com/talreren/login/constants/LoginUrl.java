/*
 * Relative request paths for the login module's endpoints. It extends BusinessUrl, so its shared
 * constants can be reached through this type as well.
 */
package com.talreren.login.constants;

import com.talreren.business.constants.BusinessUrl;

/**
 * 登录模块接口常量
 */
public interface LoginUrl extends BusinessUrl {
    /**
     * Like every other path here, this one has no host and no leading slash. Most paths end in
     * ".do", but GET_ABOUT_URL does not.
     */
    String GET_APP_CONFIG = "config/appconfig.do";
    /**
     * 启动页信息
     */
    String GET_SPLASH_INFO = "config/flashconfig.do";
    /**
     * 一键登录接口
     */
    String ONE_KEY_LOGIN = "account/oneclickFlashLogin.do";
    /**
     * 令牌登录
     */
    String RENEW_LOGIN = "account/renewLogin.do";
    /**
     * 短信验证码登录
     */
    String MESSAGE_CODE_LOGIN = "account/messageLogin.do";
    /**
     * 注册-发送短信接口
     */
    String SEND_MESSAGE_CODE = "account/sendMessageCode.do";
    /**
     * 注册-头像添加
     */
    String GET_PHOTOS = "baseInfo/getPhotos.do";
    /**
     * 注册-填写个人基本信息
     */
    String REGISTER_BASE_INFO_FILL = "baseInfo/baseInfoFill.do";

    /**
     * 关于我们
     */
    String GET_ABOUT_URL = "member/setup/aboutUs";
}
