package com.talreren.login.constants;

/**
 * 登录接口错误码
 */
public interface LoginErrorCode {
    /**
     * 短信验证码错误
     */
    String  LOGIN_MESSAGE_CODE_ERROR = "-11406002";

    /**
     * 短信验证码失效
     */
    String LOGIN_MESSAGE_CODE_INVALID = "-11406014";
}
