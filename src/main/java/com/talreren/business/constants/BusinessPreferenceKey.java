package com.talreren.business.constants;

import com.talreren.common.constants.CommonPreferenceKey;

/**
 * 公用缓存Key
 */

public interface BusinessPreferenceKey extends CommonPreferenceKey {

    /**
     * 登录界面的账号记录 (自定义读取格式，所有不统一，看需求决定是否统一)
     */
    String ACCOUNT_RECORD = "account";
    /**
     * 登录界面的密码记录 (自定义读取格式，所有不统一，看需求决定是否统一)
     */
    String PW_RECORD = "pw_record";

    /**
     * 登录界面的手机号记录 (自定义读取格式，所有不统一，看需求决定是否统一)
     */
    String SMS_PHONE = "sms_phone";

    /**
     * AppConfig 缓存数据
     */
    String APPCONFIG_DATA = "appconfig_data";

    /**
     * 最后一次token过期日期
     */
    String TOKEN_EXPIRED_DAY_LATEST = "token_expired_day_latest";

    /**
     * 是否上报了安装日志
     */
    String INSTALL_REPORT = "install_report";
}
