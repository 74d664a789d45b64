package com.talreren.common.constants;

/**
 * 功能：通用错误码
 */
@SuppressWarnings("unused")
public interface CommonErrorCode {
    /**
     * - 系统错误
     */
    String SYSTEM_ERROR_001 = "-001";
    /**
     * - 系统错误
     */
    String SYSTEM_ERROR_002 = "-002";
    /**
     * - 参数错误
     */
    String ILLEGAL_PARAMS = "-006";
    /**
     * - 登录已失效
     */
    String LOGIN_INVALID = "-00003";
	/**
	 * 令牌过期
	 */
	String TOKEN_TIME_OUT = "-00004";
	/**
	 * - 其他设备登录
	 */
	String OTHER_DEVICE_LOGIN = "-00015";
}
