/*
 * User config record that AccountManager reads from and writes to preference JSON with Gson;
 * fields are read directly, and baseInfoFillStep keeps -1 when the JSON lacks it.
 */
package com.talreren.business.account;

import com.talreren.business.account.entity.BehaviorStatus;
import com.talreren.common.framework.network.ZAResponse;

public class AppConfigEntity extends ZAResponse.Data {
    // 会员id
    public long memberId;
    // 性别
    public int gender;
    // 行为状态
    public BehaviorStatus behaviorStatus;

    // 头像认证状态
    public int avatarStatus;

    // 基本信息填写的步骤
    public int baseInfoFillStep = -1;
    // 是否存在待认证照片
    public boolean needVerifyPhoto;

    // token的过期天数
    public int tokenExpiredDay;
    // 是否VIP
    public boolean vip;
    // 是否是第一次登录
    public boolean firstLogin;
}
