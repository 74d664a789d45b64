/*
 * Request paths for unread counts, bottom-tab status, Tencent real-person verification submit and
 * completion, and push guide text, added to the inherited business paths.
 */
package com.talreren.meet.constants;

import com.talreren.business.constants.BusinessUrl;

public interface ZAUrl extends BusinessUrl {

    //未读消息数
    String UNREAD_COUNT = "/statusInfo/newMessageCount.do";
    // 获取底部tab 一些状态数据，
    String GET_FOOT_TAB_STATUS_INFO = "/statusInfo/getFootTabStatusInfo";

    /**
     * 腾讯实人认证（提交验证）
     */
    String TENCENT_VERIFY_SUBMIT = "/verify/submit.do";

    /**
     * 腾讯实人认证（结束通知）
     */
    String TENCENT_VERIFY_COMPLETE = "/verify/faceVerifyComplete.do";


    /**
     * 获取推送设置弹窗文案
     */
    String GET_PUSH_GUIDE_INFO = "push/getGuideInfo.do";
}
