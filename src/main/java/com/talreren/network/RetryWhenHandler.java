/*
 * Decides, for each error of a retried RxJava stream, whether to resubscribe after a delay or give
 * up. apply is meant for retryWhen: it turns the error stream into timers, and each timer tick
 * makes the source resubscribe while an emitted error ends the chain. Without backup addresses in
 * the ZANetwork config it retries a bounded number of times; with them it switches ZARetrofit to
 * the backup server once, tracked by the BaseSubscriber's retry flag.
 */
package com.talreren.network;

import com.talreren.network.retrofit.BaseSubscriber;
import com.talreren.network.retrofit.ZARetrofit;
import com.talreren.network.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class RetryWhenHandler implements Function<Observable<? extends Throwable>, Observable<?>> {
    /**
     * Retries granted so far by this instance; it is compared with mCount and is not reset
     * anywhere in this class.
     */
    private int counter;
    private long delay;
    private int mCount;
    private BaseSubscriber subscriber;

    public RetryWhenHandler(BaseSubscriber subscriber) {
        this(subscriber, 3L, 3);
    }

    public RetryWhenHandler(BaseSubscriber subscriber, long delay) {
        this(subscriber, delay, 3);
    }

    public RetryWhenHandler(BaseSubscriber subscriber, int count) {
        this(subscriber, 3L, count);
    }

    /**
     * delay is in seconds and is used by both retry paths; the shorter constructors default to 3
     * seconds and 3 retries.
     */
    public RetryWhenHandler(BaseSubscriber subscriber, long delay, int count) {
        this.subscriber = subscriber;
        this.delay = delay;
        this.mCount = count;
        this.counter = 0;
    }

    public Observable<?> apply(Observable<? extends Throwable> attempts) throws Exception {
        return attempts.flatMap(new Function<Throwable, Observable<?>>() {
            public Observable<?> apply(Throwable throwable) {
                // Without a connection a retry cannot help, so the error is passed straight on,
                // whatever servers are configured.
                if (!NetworkUtils.isNetworkConnected(ZANetwork.getAppContext())) {
                    return Observable.error(throwable);
                }
                if (ZANetwork.getConfig().getBackUpServerAddress() == null || ZANetwork.getConfig().getBackUpServerAddress().length == 0) {
                    // No backup server: retry up to mCount times on network/HTTP errors
                    if (RetryWhenHandler.this.counter >= RetryWhenHandler.this.mCount || !(throwable instanceof UnknownHostException) && !(throwable instanceof SocketException) && !(throwable instanceof HttpException)) {
                        return Observable.error(throwable);
                    }
                    // With the defaults, errors one to three raise counter 0→1→2→3 and each waits
                    // 3 s; the fourth finds 3 >= 3 and is passed on, so the source runs at most
                    // four times.
                    RetryWhenHandler.this.counter = RetryWhenHandler.this.counter + 1;
                    return Observable.timer(RetryWhenHandler.this.delay, TimeUnit.SECONDS);
                } else if (((throwable instanceof UnknownHostException) || (throwable instanceof SocketException) || (throwable instanceof HttpException)) && !RetryWhenHandler.this.subscriber.isRetry()) {
                    // Switch to the backup server once per subscriber
                    RetryWhenHandler.this.subscriber.setRetry(true);
                    // Only UnknownHostException, SocketException and HttpException lead here; once
                    // the flag is set, a later error on the same subscriber falls to the final
                    // branch and fails.
                    ZARetrofit.getInstance().switchBackUpServer();
                    return Observable.timer(RetryWhenHandler.this.delay, TimeUnit.SECONDS);
                } else {
                    return Observable.error(throwable);
                }
            }
        });
    }
}
