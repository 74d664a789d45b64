/*
 * Holds the constants for IM statistics events: one resource key, numeric access point codes, and
 * a text description for each code under the same member name.
 */
package com.talreren.common.framework.im.statistics;

/**
 * Description: 统计事件
 */
public interface IMStatisticsEvent {
    //资源Key
    interface ResourceKey {
        String RESOURCE_KEY_IM = "IM";
    }

    //接入点
    interface AccessPoint {
        /**
         * Each code pairs with the AccessPointDesc constant of the same name, and the codes are
         * not in member order.
         */
        int IM_LOGIN_SUCCESS = 8;
        int IM_LOGIN_FAIL = 9;
        int IM_CONNECT_SERVER_FAIL = 4;
        int IM_RECONNECT_SERVER_SUCCESS = 6;
        int IM_RECONNECTING_SERVER = 7;
    }

    //接入点描述
    interface AccessPointDesc {
        String IM_LOGIN_SUCCESS = "IM登录成功";
        String IM_LOGIN_FAIL = "IM登录失败";
        String IM_CONNECT_SERVER_FAIL = "IM连接失败";
        String IM_RECONNECT_SERVER_SUCCESS = "IM重连成功";
        String IM_RECONNECTING_SERVER = "IM欲重连";
    }

}
