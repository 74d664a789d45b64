/*
 * Numeric business categories for route targets, passed on as the route's source value.
 */
package com.talreren.common.framework.router;

/**
 * 路由对应的业务分类
 */
public interface RouterBizType {

    /**
     * 语音喇叭推送
     */
    int LIVE_HORN_PUSH = 226;
    int LIVE_VIP_ENTRANCE_PUSH = 265;

    int TXT_MAIL = 101;
    int VOICE_MAIL = 102;

}
