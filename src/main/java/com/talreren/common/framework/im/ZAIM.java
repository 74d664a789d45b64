/*
 * Static facade over the IMManager singleton. init stores the config, and login writes the user id
 * through DataSystem under code "im" before starting the manager for that user. logout releases
 * the manager, and the listener and heartbeat calls are forwarded unchanged. getConfig and
 * getPlatform read what init stored, so they reflect the config only after init has run.
 */
package com.talreren.common.framework.im;

import android.content.Context;

import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.im.config.IConfig;
import com.talreren.common.framework.im.listener.OnReLoginListener;
import com.talreren.common.framework.im.listener.OnReceiveNotificationListener;
import com.talreren.common.framework.im.manager.IMManager;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.log.LogUtils;

public class ZAIM {

	public static void init(IConfig config) {
		LogUtils.i("ZAIM init");
		IMManager.getInstance().init(config);
	}

	public static IConfig getConfig() {
		return IMManager.getInstance().getConfig();
	}
	/**
	 * 获取platform
	 */
	public static int getPlatform() {
		// Falls back to IConfig.SYSTEM_PLATFORM when the manager holds no config, for example
		// before init.
		return IMManager.getInstance().getConfig() == null ? IConfig.SYSTEM_PLATFORM : IMManager.getInstance().getConfig().getPlatform();
	}

	public static Context getAppContext() {
		return BaseApplication.getContext();
	}

	public static void login(long userID) {
		DataSystem.code("im").toFile("ZAIM login, userId:" + userID);
		IMManager.getInstance().start(userID);
	}

	public static void logout() {
		IMManager.getInstance().release();
	}

	public static void registerNotificationListener(OnReceiveNotificationListener listener){
		IMManager.getInstance().registerReceiveNotificationListener(listener);
	}
	public static void unregisterNotificationListener(OnReceiveNotificationListener listener){
		IMManager.getInstance().unregisterReceiveNotificationListener(listener);
	}
	public static void registerReLoginListener(OnReLoginListener listener){
		IMManager.getInstance().registerReLoginListener(listener);
	}
	public static void unregisterReLoginListener(OnReLoginListener listener){
		IMManager.getInstance().unregisterReLoginListener(listener);
	}
    /**
     * @return userId
     */
    public static  long getLoginUserId(){
    	// Reads a static member of IMManager directly rather than going through getInstance.
    	return IMManager.getLoginUserId();
	}

	public static void sendHeartBeat(ZAIMMessage message,boolean onlyReConnect){
		IMManager.getInstance().sendHeartBeat(message,onlyReConnect);
	}
}
