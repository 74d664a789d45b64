package com.talreren.business.security.constants;

/**
 * 安全设置
 */
public interface SecurityType {

    /**
     * 设备信息
     */
    int SHOW_DEVICE_INFO_WINDOW = 2;

    /**
     * 位置及设备信息
     */
    int SHOW_LOCATION_DEVICE_WINDOW = 3;

    /**
     * 登录位置
     */
    int SHOW_LOCATION_WINDOW = 1;
}
