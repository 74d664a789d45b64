/*
 * Static wrapper around OneKeyLoginManager that initializes the SDK, pre-fetches the phone number,
 * caches the result and reports whether one-key login can be used. init calls initSDK, whose
 * callback records isInitSuccess and, only on success, starts preLogin. The preLogin callback
 * records isPreLoginSuccess, saves or clears the cached OneKeyPreLoginEntity and notifies the
 * listener. isEnable requires both flags, and getSecurityPhoneNum reads the number back from
 * DataCacheManager, returning null when no entity is cached.
 */
package com.talreren.login.third;

import android.content.Context;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.Gson;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.cache.DataCacheManager;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.log.LogUtils;

/**
 * 一键授权
 */
public class OneKeyAuthHelper {

    /**
     * 一键授权初始化成功
     */
    private static final int CODE_INIT_SUCCESS = 1022;
    /**
     * 拉起授权页成功
     */
    private static final int CODE_OPEN_AUTH_PAGE_SUCCESS = 1000;
    /**
     * 预取号成功
     */
    private static final int CODE_PRE_LOGIN_SUCCESS = 1022;
    /**
     * 一键登录授权成功
     */
    public static final int CODE_LOGIN_AUTH_SUCCESS = 1000;
    /**
     * 一键登录授权用户取消
     */
    public static final int CODE_LOGIN_AUTH_USER_CANCEL = 1011;

    /**
     * Both flags are static and written only from SDK callbacks; they start false, so isEnable
     * stays false until both callbacks have reported success.
     */
    private static boolean isInitSuccess;//是否初始化成功
    private static boolean isPreLoginSuccess;//是否预取号成功

    public static void init(Context context, IOneKeyListener.IOneKeyPreLoginListener listener) {
        // A null context returns at once, so the SDK is not initialized and the listener is never
        // called.
        if (context == null) {
            return;
        }
        initSDK(context, listener);
    }

    /**
     * 初始化一键授权SDK
     */
    private static void initSDK(Context context, IOneKeyListener.IOneKeyPreLoginListener listener) {
        try {
            DataSystem.code("login").toFile("一键授权SDK初始化");
            OneKeyLoginManager.getInstance().setDebug(BaseApplication.getInstance().isDebug());
            OneKeyLoginManager.getInstance().init(context, "YOUR_SHANYAN_APP_ID",
                    (code, result) -> {
                        DataSystem.code("login").toFile("一键授权SDK初始化结果 code:" + code + "  s:" + result);
                        // The init success code is 1022, the same value that
                        // CODE_PRE_LOGIN_SUCCESS uses for pre-fetch.
                        isInitSuccess = (code == CODE_INIT_SUCCESS);
                        if (isInitSuccess) {
                            preLogin(context, listener);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown during SDK setup are only printed; the flags keep their previous
            // values and the listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * 一键授权初始化是否成功
     */
    public static boolean isInitSuccess() {
        return isInitSuccess;
    }

    /**
     * 预取号，把所需数据进行缓存
     */
    public static void preLogin(Context context, IOneKeyListener.IOneKeyPreLoginListener listener) {
        DataSystem.code("login").toFile("一键授权SDK预取号，设置超时时间3000ms");
        OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
            DataSystem.code("login").toFile("一键授权SDK预取号结果：" + (code == CODE_PRE_LOGIN_SUCCESS ? "成功" : "失败")
                    + " code:" + code + "  s:" + result);
            // Each result overwrites the flag, so a later failed pre-fetch turns isEnable false
            // even after an earlier success.
            isPreLoginSuccess = (code == CODE_PRE_LOGIN_SUCCESS);
            if (isPreLoginSuccess) {
                LogUtils.e("devuser=========一键授权SDK预取号成功   code:" + code + result);
                // The listener receives the parsed entity, which is null if parsing failed; the
                // success flag stays true in that case.
                OneKeyPreLoginEntity entity = savePreloginData(result);
                if (listener != null) {
                    listener.onResult(true, entity);
                }
            } else {
                LogUtils.e("devuser=========一键授权SDK预取号失败   code:" + code + result);
                // A failure clears any cached entity, so getSecurityPhoneNum cannot return a
                // number from an earlier fetch.
                DataCacheManager.getInstance().clear(OneKeyPreLoginEntity.class);
                if (listener != null) {
                    listener.onResult(false, null);
                }
            }
        });
    }

    /**
     * Parses the SDK's JSON result with Gson and saves it in DataCacheManager. Any exception
     * during parsing or saving is printed and makes this return null.
     */
    private static OneKeyPreLoginEntity savePreloginData(String result) {
        try {
            Gson gson = new Gson();
            OneKeyPreLoginEntity entity = gson.fromJson(result, OneKeyPreLoginEntity.class);
            DataCacheManager.getInstance().save(entity);
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 一键授权sdk是否预取号成功
     */
    public static boolean isIsPreLoginSuccess() {
        return isPreLoginSuccess;
    }


    /**
     * 检测一键授权sdk是否可用
     */
    public static boolean isEnable() {
        // Both flags are logged on every check before they are combined; for example, init true
        // and pre-fetch false gives false.
        boolean isInitSuccess = isInitSuccess();
        boolean isSuccess = isIsPreLoginSuccess();
        DataSystem.code("login").toFile("一键授权sdk状态检测。初始化是否成功：" + isInitSuccess + " 预取号是否成功：" + isSuccess);
        return isInitSuccess && isSuccess;
    }

    public static String getSecurityPhoneNum() {
        OneKeyPreLoginEntity preLoginEntity = DataCacheManager.getInstance().get(OneKeyPreLoginEntity.class);
        String secPhone = preLoginEntity != null ? preLoginEntity.number : null;
        DataSystem.code("login").toFile("获取到的加密手机号：" + secPhone);
        return secPhone;
    }

}
