/*
 * Runs eight observable requests concurrently and delivers one ZipObservables8 with all their
 * results to a Callback. api takes the eight sources, applies bindRxLifecycle and
 * subscribeOn(Schedulers.io()) to each, and stores them. callback zips the stored sources into the
 * eight-slot holder, binds the combined stream to the lifecycle, passes it through
 * composeTransformer and subscribes a BaseSubscriber that wraps the Callback. callback relies on
 * api having filled every field. The inherited isBlock setting, read inside callback, picks
 * between a chain that adds no schedulers and one that routes onBegin and results to the main
 * thread.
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
import io.reactivex.functions.Function8;
import io.reactivex.schedulers.Schedulers;

/**
 * 并发8个Request
 */
public class Zip8RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8> extends ARequestManagerBuilder {
    /**
     * Written only by api. Each source is lifecycle-bound and subscribes on io, so all eight
     * requests start in parallel when zip subscribes to them.
     */
    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;
    private Observable<T4> observable4;
    private Observable<T5> observable5;
    private Observable<T6> observable6;
    private Observable<T7> observable7;
    private Observable<T8> observable8;

    /**
     * Each call rebinds and overwrites all eight stored sources, discarding those from any earlier
     * call.
     */
    public Zip8RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5, Observable<T6> observable6, Observable<T7> observable7, Observable<T8> observable8) {
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        this.observable4 = bindRxLifecycle(observable4).subscribeOn(Schedulers.io());
        this.observable5 = bindRxLifecycle(observable5).subscribeOn(Schedulers.io());
        this.observable6 = bindRxLifecycle(observable6).subscribeOn(Schedulers.io());
        this.observable7 = bindRxLifecycle(observable7).subscribeOn(Schedulers.io());
        this.observable8 = bindRxLifecycle(observable8).subscribeOn(Schedulers.io());
        return this;
    }

    /**
     * Keeps the T1 to T8 builder type on the returned reference so fluent calls can continue.
     */
    @Override
    public Zip8RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    public void callback(final Callback<ZipObservables.ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8>> callback) {
        // The same BaseSubscriber is passed to composeTransformer, called for onBegin and finally
        // subscribed, so every event is reported through the one Callback.
        final BaseSubscriber<ZipObservables.ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8>> baseSubscriber = new BaseSubscriber<>(callback);

        // zip pairs items by index across the eight sources. With one response each, a single
        // holder is emitted after the slowest request completes. If observable5 emitted two items
        // while the rest emitted one, only the first would be used, and an error from any source
        // ends the combined stream.
        Observable<ZipObservables.ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8>> zipObservably =
                Observable.zip(observable1, observable2, observable3, observable4, observable5, observable6, observable7, observable8,
                        new Function8<T1, T2, T3, T4, T5, T6, T7, T8, ZipObservables.ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8>>() {
                            @Override
                            public ZipObservables.ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8> apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8) throws Exception {
                                // Slots follow source order: t1 holds observable1's value and t8
                                // holds observable8's.
                                return new ZipObservables.ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8>(t1, t2, t3, t4, t5, t6, t7, t8);
                            }
                        });

        // Binding the zipped stream ties the combined result to the lifecycle as well as each
        // individual request.
        zipObservably = bindRxLifecycle(zipObservably);

        // Blocking mode adds no scheduler operators after compose, so the threads for onBegin and
        // for results are decided by the transformer and the io-bound sources.
        if (isBlock) {
            zipObservably.compose(ARequestManagerBuilder.<ZipObservables.ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8>>composeTransformer(baseSubscriber))
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // If the subscription has already been disposed when this step runs,
                            // onBegin is not called.
                            if (disposable.isDisposed()) {
                                return;
                            }
                            baseSubscriber.onBegin();
                        }
                    })
                    .subscribe(baseSubscriber);
        } else {
            // subscribeOn(mainThread) placed below doOnSubscribe runs onBegin on the main thread,
            // while the subscribeOn(io) above it moves upstream subscription to io.
            // observeOn(mainThread) brings results and errors to the subscriber on the main
            // thread, and unsubscribeOn(io) runs disposal on io.
            zipObservably.compose(ARequestManagerBuilder.<ZipObservables.ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8>>composeTransformer(baseSubscriber))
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
