/*
 * Handles the zipped result of two requests: success is reported only when neither response has an
 * error, and otherwise each failing response is reported on its own. Transport errors show the
 * no-network toast after the base Callback handling.
 */
package com.talreren.common.framework.network;

import android.text.TextUtils;

import com.talreren.base.util.ToastUtils;
import com.talreren.common.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.network.Callback;
import com.talreren.network.zip.ZipObservables;

public abstract class ZANetWorkZipTwoCallback<T1 extends ZAResponse, T2 extends ZAResponse> extends Callback<ZipObservables.ZipObservables2<T1, T2>> {
    /**
     * 收到服务器数据后会回到此方法,可对数据进行一些处理判断
     *
     * @param response
     */
    @Override
    public void onNext(ZipObservables.ZipObservables2<T1, T2> response) {
        // A null pair or a missing side is dropped silently; neither success nor error callbacks
        // run.
        if (response == null || response.t1 == null || response.t2 == null) {
            return;
        }

        if (!response.t1.isError && !response.t2.isError) {
            onBusinessSuccess(response);
        } else {
            // Both checks run, so when both responses fail onBusinessError is called twice, t1
            // first, and two toasts may show.
            if (response.t1.isError) {
                onBusinessError(response.t1.errorCode, response.t1.errorMessage);
            }

            if (response.t2.isError) {
                onBusinessError(response.t2.errorCode, response.t2.errorMessage);
            }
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
    public abstract void onBusinessSuccess(ZipObservables.ZipObservables2<T1, T2> response);
}
