package com.talreren.network.manager;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.talreren.network.RetryWhenHandler;
import com.talreren.network.retrofit.BaseSubscriber;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Shared parts of the request builders: lifecycle binding, the blocking flag, retry handling and
 * the subscribe chain.
 */
public abstract class ARequestManagerBuilder {

    /**
     * Retries used when the caller does not set a count; same as RetryWhenHandler's default.
     */
    public static final int DEFAULT_RETRY_COUNT = 3;

    protected LifecycleProvider lifecycleProvider;

    /**
     * When true the request runs and calls back on the subscribing thread; otherwise it runs on
     * io and calls back on the main thread.
     */
    protected boolean isBlock = false;

    public ARequestManagerBuilder setLifecycleProvider(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
        return this;
    }

    public ARequestManagerBuilder isBlock(boolean isBlock) {
        this.isBlock = isBlock;
        return this;
    }

    /**
     * Ends the stream at DESTROY of an Activity or Fragment provider, so callbacks stop once the
     * page is gone. Other providers, and no provider, leave the stream unbound.
     */
    @SuppressWarnings("unchecked")
    protected <T> Observable<T> bindRxLifecycle(Observable<T> observable) {
        if (lifecycleProvider == null || observable == null) {
            return observable;
        }
        if (lifecycleProvider instanceof Activity) {
            return observable.compose(lifecycleProvider.<T>bindUntilEvent(ActivityEvent.DESTROY));
        }
        if (lifecycleProvider instanceof Fragment || lifecycleProvider instanceof android.app.Fragment) {
            return observable.compose(lifecycleProvider.<T>bindUntilEvent(FragmentEvent.DESTROY));
        }
        return observable;
    }

    /**
     * Adds the default retry policy (network and HTTP errors, 3 tries, 3 s apart).
     */
    public static <T> ObservableTransformer<T, T> composeTransformer(BaseSubscriber subscriber) {
        return composeTransformer(subscriber, DEFAULT_RETRY_COUNT);
    }

    /**
     * Adds the retry policy with the given count; 0 or less means no retry on the primary server.
     */
    public static <T> ObservableTransformer<T, T> composeTransformer(final BaseSubscriber subscriber, final int retryCount) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.retryWhen(new RetryWhenHandler(subscriber, Math.max(retryCount, 0)));
            }
        };
    }

    /**
     * Subscribes the request. onBegin runs on subscription unless it was already disposed.
     */
    protected <T> void execute(Observable<T> observable, final BaseSubscriber<T> subscriber, int retryCount) {
        Observable<T> request = bindRxLifecycle(observable)
                .compose(ARequestManagerBuilder.<T>composeTransformer(subscriber, retryCount));
        Consumer<Disposable> onSubscribe = new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                if (disposable.isDisposed()) {
                    return;
                }
                subscriber.onBegin();
            }
        };
        if (isBlock) {
            request.doOnSubscribe(onSubscribe).subscribe(subscriber);
        } else {
            // The io subscribeOn nearest the source runs the call; the main-thread one only
            // decides where onBegin runs.
            request.subscribeOn(Schedulers.io())
                    .doOnSubscribe(onSubscribe)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }
}
