/*
 * Issues five observable requests concurrently and reports them as a single ZipObservables5 to a
 * Callback. api prepares each source with bindRxLifecycle and an io subscribeOn and stores the
 * five. callback combines them with zip, binds the combined stream as well, applies
 * composeTransformer and subscribes a BaseSubscriber wrapping the Callback. Because callback reads
 * fields that only api sets, the call order is api, optionally isBlock, then callback.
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
import io.reactivex.functions.Function5;
import io.reactivex.schedulers.Schedulers;

/**
 * 并发5个Request
 */
public class Zip5RequestManagerBuilder<T1, T2, T3, T4, T5> extends ARequestManagerBuilder {
    /**
     * Filled only by api. The io subscribeOn on each lets zip subscribe to all five at once
     * instead of one after another.
     */
    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;
    private Observable<T4> observable4;
    private Observable<T5> observable5;

    /**
     * Each call rebinds and replaces all five stored sources.
     */
    public Zip5RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5) {
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        this.observable4 = bindRxLifecycle(observable4).subscribeOn(Schedulers.io());
        this.observable5 = bindRxLifecycle(observable5).subscribeOn(Schedulers.io());
        return this;
    }

    /**
     * Keeps the builder's own generic type in a fluent chain; the flag itself is stored by the
     * parent class.
     */
    @Override
    public Zip5RequestManagerBuilder<T1, T2, T3, T4, T5> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    public void callback(final Callback<ZipObservables.ZipObservables5<T1, T2, T3, T4, T5>> callback) {
        // The Callback is reached only through this BaseSubscriber, which also drives onBegin and
        // is passed to composeTransformer.
        final BaseSubscriber<ZipObservables.ZipObservables5<T1, T2, T3, T4, T5>> baseSubscriber = new BaseSubscriber<>(callback);

        // zip waits for one item from every source before emitting. For one-shot requests that
        // means a single holder after the slowest request finishes, while an error from any of the
        // five terminates the stream.
        Observable<ZipObservables.ZipObservables5<T1, T2, T3, T4, T5>> zipObservably =
                Observable.zip(observable1, observable2, observable3, observable4, observable5,
                        new Function5<T1, T2, T3, T4, T5, ZipObservables.ZipObservables5<T1, T2, T3, T4, T5>>() {
                            @Override
                            public ZipObservables.ZipObservables5<T1, T2, T3, T4, T5> apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) throws Exception {
                                // t1 to t5 go into the holder in the same order as observable1 to
                                // observable5.
                                return new ZipObservables.ZipObservables5<T1, T2, T3, T4, T5>(t1, t2, t3, t4, t5);
                            }
                        });

        // The zipped stream is bound to the lifecycle in addition to each source.
        zipObservably = bindRxLifecycle(zipObservably);

        // Blocking mode leaves the chain without scheduler operators after the transformer, so
        // which thread sees onBegin and the results depends on composeTransformer.
        if (isBlock) {
            zipObservably.compose(ARequestManagerBuilder.<ZipObservables.ZipObservables5<T1, T2, T3, T4, T5>>composeTransformer(baseSubscriber))
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // onBegin is skipped if the disposable is already disposed when
                            // subscription reaches this step.
                            if (disposable.isDisposed()) {
                                return;
                            }
                            baseSubscriber.onBegin();
                        }
                    })
                    .subscribe(baseSubscriber);
        } else {
            // subscribeOn(mainThread) below doOnSubscribe puts onBegin on the main thread, and the
            // subscribeOn(io) above it moves upstream subscription to io. observeOn(mainThread)
            // delivers results to the subscriber on the main thread, and unsubscribeOn(io) keeps
            // disposal off it.
            zipObservably.compose(ARequestManagerBuilder.<ZipObservables.ZipObservables5<T1, T2, T3, T4, T5>>composeTransformer(baseSubscriber))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if (disposable.isDisposed()) {
                                return;
                            }
                            baseSubscriber.onBegin();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseSubscriber);
        }
    }
}
