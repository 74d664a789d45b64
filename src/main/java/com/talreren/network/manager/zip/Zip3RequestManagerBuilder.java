/*
 * Runs three observable requests at once and delivers their results, packed together, to one
 * Callback. api wraps each source with bindRxLifecycle and subscribeOn(Schedulers.io()) and stores
 * it. callback then zips the stored sources, wraps the Callback in a BaseSubscriber and
 * subscribes, so api must be called first. The inherited isBlock flag, set before callback,
 * decides which scheduler chain the zipped stream gets.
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
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

/**
 * 并发三个Request
 */
public class Zip3RequestManagerBuilder<T1, T2, T3> extends ARequestManagerBuilder {
    /**
     * Set by api. Each one already subscribes on an io thread, so zip starts all three without
     * waiting for one another.
     */
    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;

    /**
     * Calling api again replaces all three stored sources.
     */
    public Zip3RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3) {
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        return this;
    }

    /**
     * Returns this typed with all three type parameters so chained calls keep the generic builder
     * type.
     */
    @Override
    public Zip3RequestManagerBuilder<T1, T2, T3> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    public void callback(final Callback<ZipObservables.ZipObservables3<T1, T2, T3>> callback) {
        final BaseSubscriber<ZipObservables.ZipObservables3<T1, T2, T3>> baseSubscriber = new BaseSubscriber<>(callback);

        // zip pairs items by position, so for single-response requests it emits one holder only
        // after all three have answered. An error from any source ends the whole stream with that
        // error.
        Observable<ZipObservables.ZipObservables3<T1, T2, T3>> zipObservably =
                Observable.zip(observable1, observable2, observable3,
                        new Function3<T1, T2, T3, ZipObservables.ZipObservables3<T1, T2, T3>>() {
                            @Override
                            public ZipObservables.ZipObservables3<T1, T2, T3> apply(T1 t1, T2 t2, T3 t3) throws Exception {
                                // Order is kept: t1 comes from observable1, t2 from observable2
                                // and t3 from observable3.
                                return new ZipObservables.ZipObservables3<>(t1, t2, t3);
                            }
                        });

        zipObservably = bindRxLifecycle(zipObservably);

        // This branch adds no scheduler operators after the transformer, so the threads for
        // onBegin and for results depend on composeTransformer and the io-bound sources.
        if (isBlock) {
            zipObservably.compose(ARequestManagerBuilder.<ZipObservables.ZipObservables3<T1, T2, T3>>composeTransformer(baseSubscriber))
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // Skips onBegin when the subscription is already disposed by the time
                            // the subscribe step runs.
                            if (disposable.isDisposed()) {
                                return;
                            }
                            baseSubscriber.onBegin();
                        }
                    })
                    .subscribe(baseSubscriber);
        } else {
            // Because subscribeOn(mainThread) sits below doOnSubscribe, onBegin runs on the main
            // thread. observeOn(mainThread) delivers results and errors to baseSubscriber there,
            // and unsubscribeOn moves disposal to io.
            zipObservably.compose(ARequestManagerBuilder.<ZipObservables.ZipObservables3<T1, T2, T3>>composeTransformer(baseSubscriber))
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
