// Stand-in for com.chuanglan.shanyan_sdk.OneKeyLoginManager (carrier one-key sign-in SDK, not served by any registry).
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-key sign-in entry point. Initialisation succeeds (code 1022), but there is no carrier
 * gateway to ask, so number prefetch and sign-in authorisation always answer with the failure
 * code 1023. Callbacks arrive on the main thread.
 */
public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";

    private static final int CODE_INIT_SUCCESS = 1022;
    private static final int CODE_FAILURE = 1023;
    private static final int CODE_NOT_INITIALIZED = 1004;

    private static volatile OneKeyLoginManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean debug;
    private volatile boolean initialized;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager();
                }
            }
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String appId, final InitListener listener) {
        final boolean ok = context != null && appId != null && !appId.isEmpty();
        initialized = ok;
        log("init appId=" + appId + " ok=" + ok);
        if (listener != null) {
            final int code = ok ? CODE_INIT_SUCCESS : CODE_FAILURE;
            final String result = ok ? "初始化成功" : "初始化失败：参数错误";
            mainHandler.post(() -> listener.getInitStatus(code, result));
        }
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final int code = initialized ? CODE_FAILURE : CODE_NOT_INITIALIZED;
        final String result = failure(code, initialized ? "预取号失败：无可用运营商网络" : "未初始化");
        log("getPhoneInfo -> " + code);
        if (listener != null) {
            mainHandler.post(() -> listener.getPhoneInfoStatus(code, result));
        }
    }

    public void loginAuth(final LoginAuthListener listener) {
        final int code = initialized ? CODE_FAILURE : CODE_NOT_INITIALIZED;
        final String result = failure(code, initialized ? "获取token失败：无可用运营商网络" : "未初始化");
        log("loginAuth -> " + code);
        if (listener != null) {
            mainHandler.post(() -> listener.getLoginTokenStatus(code, result));
        }
    }

    private static String failure(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message).toString();
        } catch (JSONException e) {
            return message;
        }
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
