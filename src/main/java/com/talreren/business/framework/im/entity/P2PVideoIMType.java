package com.talreren.business.framework.im.entity;

/**
 * 视频面试IM 类型
 */
public class P2PVideoIMType {
    // App端发送给服务端，服务端会在校验用户 status 和面试时间、面试地点后制定是否可面试，并进入等待区
    // 服务端直接给发送方回信（带过期时间，前端做时间展示）
    // App 端在拉到回信后，展示对应的页面
    public static final int TYPE_START = 104;
    // 服务器端发送给App端，作为当前状态的通知,包括面试开始、面试结束
    public static final int TYPE_STATUS = 105;
    // App 端发送给服务端，服务端根据面试双方的状态输出结果，同时更新面试发起方的今日可邀请次数
    public static final int TYPE_END = 106;

}
