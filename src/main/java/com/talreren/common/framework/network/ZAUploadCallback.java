/*
 * Turns each upload result into business success or business error by the response's isError flag,
 * and shows a fixed no-network toast for transport errors. Subclasses must implement
 * onBusinessSuccess and may override onBusinessError.
 */
package com.talreren.common.framework.network;

import android.text.TextUtils;

import com.talreren.base.util.ToastUtils;
import com.talreren.common.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.network.fileLoad.callback.UploadCallback;

public abstract class ZAUploadCallback<T extends ZAResponse> extends UploadCallback<T> {

    @Override
    public void onNext(T t) {
        // A null response is dropped without calling either handler.
        if (t != null) {
            if (!t.isError) {
                onBusinessSuccess(t);
            } else {
                onBusinessError(t.errorCode, t.errorMessage);
            }
        }
    }

    public abstract void onBusinessSuccess(T t);

    /**
     * By default this only toasts the server's message. An empty or null message shows nothing,
     * and errorCode is ignored.
     */
    public void onBusinessError(String errorCode, String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.toast(BaseApplication.getContext(), errorMessage);
        }
    }

    /**
     * The base class handling runs first. The same no-network toast is then shown whatever the
     * throwable is.
     */
    @Override
    public void onError(Throwable t) {
        super.onError(t);
        ToastUtils.toast(BaseApplication.getContext(), R.string.no_network_connected);
    }
}
