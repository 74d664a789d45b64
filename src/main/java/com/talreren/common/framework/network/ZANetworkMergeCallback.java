/*
 * Receives responses wrapped by ObservableUtil and passes the request type to success or error
 * handling, so one callback can serve several merged requests.
 */
package com.talreren.common.framework.network;

import android.text.TextUtils;

import com.talreren.base.util.ToastUtils;
import com.talreren.common.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.network.Callback;

/**
 * Description: 公司网络库的回调定义
 */
public abstract class ZANetworkMergeCallback extends Callback<MergeRequestZAResponse> {

    /**
     * 收到服务器数据后会回到此方法,可对数据进行一些处理判断
     *
     * @param response
     */
    @Override
    public void onNext(MergeRequestZAResponse response) {
        // A null wrapper or missing inner response is dropped without any callback, unlike
        // ZANetworkCallback, which routes a null response to onError.
        if (response == null || response.realResponse == null) {
            return;
        }
        if (!response.realResponse.isError) {
            onBusinessSuccess(response.requestType, response.realResponse);
        } else {
            onBusinessError(response.requestType, response.realResponse.errorCode, response.realResponse.errorMessage);
        }

    }

    /**
     * 因业务需求处理错误码时用到该方法
     *
     * @param errorCode
     * @param errorMsg
     */
    public void onBusinessError(int requestType, String errorCode, String errorMsg) {
        // The default ignores requestType and toasts any non-empty server message.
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
    public abstract void onBusinessSuccess(int requestType, ZAResponse response);

    /**
     * Lets a subclass that overrides onError skip this class's toast and still run the base
     * Callback handling.
     */
    protected void onSuperError(Throwable e) {
        super.onError(e);
    }
}
