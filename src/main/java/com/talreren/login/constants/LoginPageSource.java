package com.talreren.login.constants;

/**
 * 登录引导页来源
 */

public interface LoginPageSource {
    /**
     * App启动页，令牌自动登录
     */
    int PAGE_SOURCE_APP_CONFIG_FROM_SPLASH_ACTIVITY_TOKEN_AUTO_LOGIN = 1;

    /**
     * App启动页，需要引导用户重新登录
     */
    int PAGE_SOURCE_APP_CONFIG_FROM_SPLASH_ACTIVITY_TOKEN_RE_LOGIN = 2;
}
