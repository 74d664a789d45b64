package com.talreren.meet.main;

import com.talreren.common.framework.network.ZAResponse;

/**
 * Status data of the footer tabs (statusInfo/getFootTabStatusInfo).
 */
public class MsgCountEntity extends ZAResponse.Data {
    // 未读消息数，显示在消息 tab 上
    public int msgCount;
}
