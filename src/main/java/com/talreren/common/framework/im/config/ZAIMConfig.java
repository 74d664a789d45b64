/*
 * Fills in the live IM settings on top of DefaultIMConfig. Server addresses come from a network
 * request, and the user id and event handling come from a message-module provider found through
 * the router. Login info is built from that id, a cookie token and device data. The service and
 * provider are looked up the first time they are needed and cached in fields, but a provider
 * lookup that yields null is retried on the next call. getUserInfo relies on getUserId, so when no
 * provider is found the uid and sign are built from 0.
 */
package com.talreren.common.framework.im.config;

import com.google.gson.Gson;
import com.talreren.base.encrypt.MD5Util;
import com.talreren.common.framework.device.DeviceInfoManager;
import com.talreren.common.framework.im.api.IMConnectService;
import com.talreren.common.framework.im.callback.ISimpleCallback;
import com.talreren.common.framework.im.entity.IMConnectEntity;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.provider.IIMProvider;
import com.talreren.common.framework.network.CookieManager;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.framework.router.RouterManager;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;

public class ZAIMConfig extends DefaultIMConfig {

	private final String TAG = ZAIMConfig.class.getSimpleName();
	private static final String LOGIN_KEY = "LOGIN_KEY_PLACEHOLDER";
	/**
	 * Created on the first getIpList call and reused afterward.
	 */
	private IMConnectService mService;
	private IIMProvider mIMProvider;

	/**
	 * 获取IM服务器的地址列表
	 */
	@Override
	public void getIpList(final ISimpleCallback<IMConnectEntity> callback) {
		if (mService == null) {
			mService = ZANetwork.getService(IMConnectService.class);
		}
		ZANetwork.with()
				.api(mService.getIMAvailableServer())
				.callback(new ZANetworkCallback<ZAResponse<IMConnectEntity>>() {

					@Override
					public void onBusinessSuccess(ZAResponse<IMConnectEntity> response) {
						// Each of the three handlers calls back once: with response.data here and
						// with null in the two error paths, so callers must treat null as no
						// server list.
						callback.onCallback(response.data);
						LogUtils.d(TAG, "getIpList() from net success:" + new Gson().toJson(response.data));
					}

					@Override
					public void onBusinessError(String errorCode, String message) {
						callback.onCallback(null);
						LogUtils.d(TAG, "getIpList() from net business error:" + message);
					}

					@Override
					public void onError(Throwable throwable) {
						callback.onCallback(null);
						LogUtils.d(TAG, "getIpList() from net error:" + (throwable == null ? "null" : throwable.getMessage()));
					}
				});
	}

	/**
	 * 获取用户信息
	 */
	@Override
	public ZAIMUserInfo getUserInfo() {
		ZAIMUserInfo info = new ZAIMUserInfo();
		long userId = getUserId();
		// The sign is the MD5 of the decimal user id followed by LOGIN_KEY; for uid 1001 the
		// hashed string is "1001" plus the key, and for uid 0 it is "0" plus the key.
		info.sign = MD5Util.getMD5(userId + LOGIN_KEY);
		info.token = CookieManager.getTokenValue();
		info.uid = userId;
		info.platform = SYSTEM_PLATFORM;
		info.appVersion = DeviceInfoManager.getInstance().getVersionName();
		// Resolves to 12 from DefaultIMConfig, since this class does not override getIMBusinessId.
		info.businessId = getIMBusinessId();
		info.deviceId = DeviceInfoManager.getInstance().getDeviceId();
		return info;
	}

	/**
	 * 获取用户id
	 */
	@Override
	public long getUserId() {
		if (mIMProvider == null) {
			// A null result leaves the field null, so the router is queried again next time
			// instead of caching the miss.
			mIMProvider = (IIMProvider) RouterManager.getProvider("/module_message/provider/IMProvider");
		}
		if (mIMProvider != null) {
			return mIMProvider.getMemberId();
		}
		return 0;
	}

	@Override
	public void onBeKickedAway(String msg) {
		if (mIMProvider == null) {
			mIMProvider = (IIMProvider) RouterManager.getProvider("/module_message/provider/IMProvider");
		}
		if (mIMProvider != null) {
			mIMProvider.onBeKickedAway(msg);
		}
	}

	@Override
	public void onShowNotification(ChatMessageEntity chatMessageEntity) {
		// Null messages are dropped before any provider lookup.
		if (chatMessageEntity == null) {
			return;
		}
		if (mIMProvider == null) {
			mIMProvider = (IIMProvider) RouterManager.getProvider("/module_message/provider/IMProvider");
		}
		if (mIMProvider != null) {
			mIMProvider.onShowNotification(chatMessageEntity);
		}
	}

	@Override
	public int getPlatform() {
		return SYSTEM_PLATFORM;
	}


}
