/*
 * Gives IConfig its base answers: logging follows the application's debug flag, and logins use
 * business id 12 and the shared platform constant. The other hooks return zero or null, or do
 * nothing, until a subclass such as ZAIMConfig overrides them.
 */
package com.talreren.common.framework.im.config;

import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.im.callback.ISimpleCallback;
import com.talreren.common.framework.im.entity.IMConnectEntity;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.im.api.entity.ZAIMUserInfo;

public class DefaultIMConfig implements IConfig {

	/**
	 * Returned by getIMBusinessId, and through it copied into ZAIMUserInfo.businessId by
	 * ZAIMConfig.
	 */
	private static final int IM_BUSINESS_ID_MEET = 12;

	/**
	 * 是否打印日志
	 */
	@Override
	public boolean isLog() {
		return BaseApplication.getInstance().isDebug();
	}

	/**
	 * 登录用的businessId
	 */
	@Override
	public int getIMBusinessId() {
		return IM_BUSINESS_ID_MEET;
	}

	/**
	 * 获取IM服务器的地址列表
	 */
	@Override
	public void getIpList(ISimpleCallback<IMConnectEntity> callback) {}

	/**
	 * 获取登录用的平台
	 */
	@Override
	public int getPlatform() {
		return SYSTEM_PLATFORM;
	}

	/**
	 * 获取用户id
	 */
	@Override
	public long getUserId() {
		return 0;
	}


	@Override
	public ZAIMUserInfo getUserInfo(){
		return null;
	}

	/**
	 * 收到被踢的回调或者消息
	 */
	@Override
	public void onBeKickedAway(String msg) {}

	/**
	 * 显示通知
	 */
	@Override
	public void onShowNotification(ChatMessageEntity imMessageEntity) {
	}
}
