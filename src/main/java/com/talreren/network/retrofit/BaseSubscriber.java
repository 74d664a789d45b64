/*
 * Adapts an RxJava observer to a Callback that may be null. onBegin, onNext, onError and
 * onComplete are forwarded, and onEnd follows both onError and onComplete, so it fires once
 * whichever way the stream ends. The retry flag is only stored and returned here.
 */
package com.talreren.network.retrofit;

import com.talreren.network.Callback;

import io.reactivex.observers.DefaultObserver;

/**
 * Rx订阅事件
 *
 */
public class BaseSubscriber<T> extends DefaultObserver<T> {

    private Callback<T> callback;

    private boolean isRetry;

    public BaseSubscriber(Callback<T> callback) {
        this.callback = callback;
    }

    public void onBegin() {
        if (callback != null) {
            callback.onBegin();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (callback != null) {
            callback.onError(e);
            callback.onEnd();
        }
    }

    @Override
    public void onComplete() {
        if (callback != null) {
            callback.onCompleted();
            callback.onEnd();
        }
    }

    @Override
    public void onNext(T response) {
        if (callback != null) {
            callback.onNext(response);
        }
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }

    public boolean isRetry() {
        return isRetry;
    }

}
