/*
 * Splits each response of a single request into business success or business error by its isError
 * flag. Exceptions thrown while handling go to onError. The default error handlers toast the
 * server message or a no-network text, and subclasses override them as needed.
 */
package com.talreren.common.framework.network;

import android.text.TextUtils;
import android.util.Log;

import com.talreren.base.util.ToastUtils;
import com.talreren.common.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.network.Callback;
import com.talreren.zaloggo.utils.SystemUtils;

/**
 * Description: 公司网络库的回调定义
 */
public abstract class ZANetworkCallback<T extends ZAResponse> extends Callback<T> {

    /**
     * 收到服务器数据后会回到此方法,可对数据进行一些处理判断
     *
     * @param response
     */
    @Override
    public void onNext(T response) {
        // A null response goes through onError, so the caller sees the no-network toast.
        if (response == null) {
            onError(new Throwable("response is null"));
            return;
        }
        try {
            if (!response.isError) {
                onBusinessSuccess(response);
            } else {
                onBusinessError(response.errorCode, response.errorMessage);
            }
        } catch (Exception e) {
            // An exception thrown by the subclass handlers is printed, treated as a network error
            // and written to the "framework" log file at ERROR priority.
            e.printStackTrace();
            onError(e);
            DataSystem.code("framework").priority(Log.ERROR).toFile(SystemUtils.getThrowableInfo(e));
        }
    }

    /**
     * 因业务需求处理错误码时用到该方法
     *
     * @param errorCode
     * @param errorMsg
     */
    public void onBusinessError(String errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.toast(BaseApplication.getContext(), errorMsg);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ToastUtils.toast(BaseApplication.getContext(), R.string.no_network_connected);
    }

    /**
     * 业务请求成功后会回调此方法，这里对空数据会做一层处理
     */
    public abstract void onBusinessSuccess(T response);

    /**
     * Lets a subclass that overrides onError reach the base Callback handling without this class's
     * toast.
     */
    protected void onSuperError(Throwable e) {
        super.onError(e);
    }
}
