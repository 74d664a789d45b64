package com.talreren.network.manager;

import com.talreren.network.Callback;
import com.talreren.network.retrofit.BaseSubscriber;

import io.reactivex.Observable;

/**
 * Builder for one request: api(observable) [.setRetryCount(n)] [.isBlock(b)] .callback(cb).
 */
public class ApiRequestManagerBuilder<T> extends ARequestManagerBuilder {

    private Observable<T> observable;

    private int retryCount = DEFAULT_RETRY_COUNT;

    public ApiRequestManagerBuilder<T> api(Observable<T> observable) {
        this.observable = observable;
        return this;
    }

    /**
     * Number of retries on network and HTTP errors; 0 turns retrying off.
     */
    public ApiRequestManagerBuilder<T> setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    @Override
    public ApiRequestManagerBuilder<T> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    /**
     * Starts the request. A null callback runs the request and drops every event. A null
     * observable (for example a service that could not be created) is reported through onError.
     * The callback's type is not checked against T: Kotlin services often declare nullable
     * payload types (ZAResponse<Data?>?) while callbacks name the non-null ones, and both read the
     * same parsed object.
     */
    @SuppressWarnings("unchecked")
    public void callback(Callback<?> callback) {
        BaseSubscriber<T> subscriber = new BaseSubscriber<>((Callback<T>) callback);
        Observable<T> source = observable;
        if (source == null) {
            source = Observable.error(new IllegalStateException("request observable is null"));
        }
        execute(source, subscriber, retryCount);
    }
}
