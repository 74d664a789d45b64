/*
 * Combines nine Observables into one ZipObservables9 result and delivers it through a Callback.
 * api() must run first: it binds each source to the lifecycle, adds subscribeOn(io) and stores it
 * in a field. callback() then zips the stored sources, binds the zipped stream to the lifecycle
 * again, applies composeTransformer and subscribes a BaseSubscriber that wraps the callback. The
 * isBlock field, set through isBlock() before callback(), chooses between subscribing with no
 * extra scheduling and a chain that runs onBegin and delivers results on the Android main thread.
 */
package com.talreren.network.manager.zip;

import com.talreren.network.Callback;
import com.talreren.network.manager.ARequestManagerBuilder;
import com.talreren.network.retrofit.BaseSubscriber;
import com.talreren.network.zip.ZipObservables;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function9;
import io.reactivex.schedulers.Schedulers;

/**
 * 合并9个请求的结果
 *
 */
public class Zip9RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8, T9> extends
        ARequestManagerBuilder {

    /**
     * These stay null until api() runs, so callback() needs api() first, or Observable.zip is
     * handed null sources and rejects them.
     */
    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;
    private Observable<T4> observable4;
    private Observable<T5> observable5;
    private Observable<T6> observable6;
    private Observable<T7> observable7;
    private Observable<T8> observable8;
    private Observable<T9> observable9;

    /**
     * [入口api方法]
     *
     */
    public Zip9RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2,
            Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5,
            Observable<T6> observable6, Observable<T7> observable7, Observable<T8> observable8,
            Observable<T9> observable9) {
        // Each source gets its own subscribeOn(io), so when zip subscribes to all nine they start
        // on io workers instead of running in turn on the subscribing thread.
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        this.observable4 = bindRxLifecycle(observable4).subscribeOn(Schedulers.io());
        this.observable5 = bindRxLifecycle(observable5).subscribeOn(Schedulers.io());
        this.observable6 = bindRxLifecycle(observable6).subscribeOn(Schedulers.io());
        this.observable7 = bindRxLifecycle(observable7).subscribeOn(Schedulers.io());
        this.observable8 = bindRxLifecycle(observable8).subscribeOn(Schedulers.io());
        this.observable9 = bindRxLifecycle(observable9).subscribeOn(Schedulers.io());
        return this;
    }

    /**
     * 是否阻塞调用
     *
     */
    @Override
    public Zip9RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8, T9> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    /**
     * Zip pairs items by position: the n-th result holds the n-th item of every source, so with
     * single-response sources exactly one ZipObservables9 arrives. The first error from any source
     * goes to onError and ends the stream.
     */
    public void callback(final Callback<ZipObservables.ZipObservables9<T1, T2, T3, T4, T5, T6, T7, T8, T9>> callback) {

        final BaseSubscriber subscriber = new BaseSubscriber<>(callback);

        Observable observable = bindRxLifecycle(Observable.zip(observable1, observable2, observable3,
                        observable4, observable5, observable6, observable7, observable8, observable9,
                        new Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, ZipObservables.ZipObservables9<T1, T2, T3, T4, T5, T6, T7, T8, T9>>() {
                            @Override
                            public ZipObservables.ZipObservables9<T1, T2, T3, T4, T5, T6, T7, T8, T9> apply(T1 t1, T2 t2, T3 t3, T4 t4,
                                    T5 t5, T6 t6, T7 t7, T8 t8, T9 t9) throws Exception {
                                return new ZipObservables.ZipObservables9<>(t1, t2, t3, t4, t5, t6, t7, t8, t9);
                            }
                        }));

        // Blocking mode adds no schedulers here: onBegin runs on the thread that calls callback(),
        // and results arrive on the io threads the sources were moved to.
        if (isBlock) {
            //noinspection unchecked
            observable
                    .compose(composeTransformer(subscriber))
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // onBegin is skipped when the subscription is already disposed at the
                            // moment of subscribing.
                            if (disposable.isDisposed()) {
                                return;
                            }
                            subscriber.onBegin();
                        }
                    })
                    .subscribe(subscriber);
        } else {
            //noinspection unchecked
            observable
                    .compose(composeTransformer(subscriber))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if (disposable.isDisposed()) {
                                return;
                            }
                            // This doOnSubscribe sits between subscribeOn(io) above and
                            // subscribeOn(mainThread) below. Subscription travels upward, so it
                            // first hops to the main thread, where onBegin runs, and then the rest
                            // subscribes on io. observeOn(mainThread) delivers onNext, onError and
                            // onComplete on the main thread, and unsubscribeOn(io) moves upstream
                            // disposal onto io.
                            subscriber.onBegin();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

}
