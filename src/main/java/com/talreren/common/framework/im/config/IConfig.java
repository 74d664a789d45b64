/*
 * Contract the IM layer uses to read login settings and user identity, and to hand kick-out and
 * notification events back to the app. Server addresses arrive asynchronously through a callback
 * rather than as a return value.
 */
package com.talreren.common.framework.im.config;

import com.talreren.common.framework.im.callback.ISimpleCallback;
import com.talreren.common.framework.im.entity.IMConnectEntity;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.im.api.entity.ZAIMUserInfo;

public interface IConfig {

	int SYSTEM_PLATFORM = 17;
	String BE_KICKED_AWAY_TIPS = "该账号在别的客户端登录！";

	/**
	 * @return 是否打印日志
	 */
	boolean isLog();

	/**
	 * @return 登录用的businessId
	 */
	int getIMBusinessId();

	/**
	 * 获取IM服务器的地址列表
	 */
	void getIpList(ISimpleCallback<IMConnectEntity> callback);

	/**
	 * @return 获取登录用的平台
	 */
	int getPlatform();

	/**
	 * @return 获取用户id
	 */
	long getUserId();

	ZAIMUserInfo getUserInfo();

	/**
	 * 收到被踢的回调
	 */
	void onBeKickedAway(String msg);

	/**
	 * 显示通知
	 */
	void onShowNotification(ChatMessageEntity imMessageEntity);
}
