/*
 * Drives the splash screen: a Handler ticks a counter once per second, and auto-login completion
 * sets a flag. bothCheck runs from both events and navigates only once both are done, choosing the
 * main or guide page from the account state. Callers start the counter with startTimer, report
 * login with autoLoginComplete, and call exit to drop pending ticks. It also fetches the splash
 * image URL into preferences, and a static check reads a cached splash end time.
 */
package com.talreren.splash.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talreren.base.util.PreferenceUtil;
import com.talreren.business.account.AccountManager;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.network.CookieManager;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.network.ZANetwork;
import com.talreren.splash.SplashEntity;
import com.talreren.splash.service.AppConfigService;
import com.talreren.splash.view.SplashView;

/**
 * 功能：启动页面管理
 */
public class SplashPresenter implements Handler.Callback {
	private Context context;
	private Handler handler;

	//闪屏秒数
	private final static int interval = 3;
	private final static int SPLASH_EVENT = 1;

	/**
	 * Counts ticks handled; the first tick is sent with no delay.
	 */
	private int time;
	/**
	 * Set only by autoLoginComplete and never reset, so it stays true once login finishes.
	 */
	private boolean isAutoLoginComplete = false;
	private SplashView splashView;

	public SplashPresenter(Context context, SplashView view) {
		this.context = context;
		// The Handler binds to the Looper of the thread that builds the presenter, so ticks are
		// handled on that thread.
		this.handler = new Handler(this);
		splashView = view;
	}

	public boolean isHaveToken() {
		return CookieManager.isHaveToken();
	}

	public boolean isTokenExpires() {
		return CookieManager.isTokenExpires();
	}

	/**
	 * 判断闪屏缓存是否有效
	 */
	public static boolean isSplashTimeValidate() {
		// A missing value defaults to 0, which is never later than the current time, so the cache
		// counts as invalid.
		return PreferenceUtil.getLong(BaseApplication.getContext(), "splash_end_time", 0) > System.currentTimeMillis();
	}

	/**
	 * 获取闪屏信息
	 */
	public void requestSplashInfo() {

		ZANetwork.with(splashView.getLifecycleProvider())
				.api(ZANetwork.getService(AppConfigService.class)
						.getSplashInfo())
				.callback(new ZANetworkCallback<ZAResponse<SplashEntity>>() {
					@Override
					public void onBusinessSuccess(ZAResponse<SplashEntity> response) {
						// Only a non-error response with data is stored; errors are ignored and
						// the old URL stays.
						if(!response.isError && response.data != null)
							saveSplashInfo(response.data);
					}

					@Override
					public void onBusinessError(String errorCode, String errorMsg) {

					}
				});
	}

	private void saveSplashInfo(SplashEntity entity){
		if(entity == null)return;
		PreferenceUtil.saveValue(context, "splash_url", entity.flashUrl);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == SPLASH_EVENT) {
			time++;
			// With interval 3, ticks at 0 ms, 1000 ms and 2000 ms raise time to 1, 2 and 3, so the
			// timer ends about two seconds after startTimer.
			if (time < interval) {
				handler.sendEmptyMessageDelayed(SPLASH_EVENT, 1000);
			} else {
				eventTouch();
			}
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	public void startTimer() {
		handler.sendEmptyMessage(SPLASH_EVENT);
	}

	/**
	 * 自动登录完成事件
	 */
	public void autoLoginComplete() {
		isAutoLoginComplete = true;
		bothCheck();
	}

	/**
	 * 定时结束事件
	 */
	private void eventTouch() {
		bothCheck();
	}

	/**
	 * 启动画面定时器和自动登录都完成后才跳转页面
	 */
	private synchronized void bothCheck() {
		//检测启动画面定时器和自动登录是否完成
		if (isAutoLoginComplete && time >= interval) {
			// The main page needs both the login flag and a current config entity; either one
			// missing sends the user to the guide page.
			if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getCurrentAppConfigEntity() != null) {
				splashView.goMainPage();
			} else {
				splashView.goGuidePage();
			}
		}
	}

	public void exit() {
		// A null token removes every pending tick, so the timer can no longer reach bothCheck.
		handler.removeCallbacksAndMessages(null);
	}
}
