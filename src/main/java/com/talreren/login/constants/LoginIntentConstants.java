package com.talreren.login.constants;

import com.talreren.business.constants.BusinessIntentConstants;

/**
 * 登录/注册模块 Intent 相关常量
 */

public interface LoginIntentConstants extends BusinessIntentConstants {
    /**
     * H5跳转: 跳转页ID
     */
    String H5_PAGE = "page";

    /**
     * H5跳转: 跳转ID
     */
    String H5_OBJECTID = "objectID";

    /**
     * 厂商推送
     */
    String MANUFACTURER_PUSH = "business_push_source_data";
}
