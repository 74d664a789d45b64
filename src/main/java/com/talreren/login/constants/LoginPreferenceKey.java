package com.talreren.login.constants;

import com.talreren.business.constants.BusinessPreferenceKey;

/**
 * 登录模块Preference key
 */
public interface LoginPreferenceKey extends BusinessPreferenceKey {
    /**
     * 起屏页缓存图片地址
     */
    String SPLASH_URL_RECORD = "splash_url";

    /**
     * 起屏页关闭时间
     */
    String SPLASH_END_TIME_RECORD = "splash_end_time";

    /**
     * 注册默认工作城市
     */
    String REGISTER_DEFAULT_WORK_CITY = "register_default_work_city";

    /**
     * App首次启动标志
     */
    String APP_FIRST_ENTER = "app_first_enter";
}
