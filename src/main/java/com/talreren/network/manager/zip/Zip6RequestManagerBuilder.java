/*
 * Fires six observable requests in parallel and gives the Callback one ZipObservables6 holding a
 * value from each. api binds every source to the lifecycle, adds subscribeOn(Schedulers.io()) and
 * keeps it. callback zips the six kept sources, binds and transforms the zipped stream, and
 * subscribes a BaseSubscriber built from the Callback. The inherited isBlock value, read when
 * callback runs, picks one of two subscription chains, and api must precede callback because zip
 * is handed the stored fields.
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
import io.reactivex.functions.Function6;
import io.reactivex.schedulers.Schedulers;

/**
 * 并发6个Request
 */
public class Zip6RequestManagerBuilder<T1, T2, T3, T4, T5, T6> extends ARequestManagerBuilder {
    /**
     * Each field holds a lifecycle-bound source that subscribes on io, so all six are in flight
     * together once zip subscribes to them.
     */
    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;
    private Observable<T4> observable4;
    private Observable<T5> observable5;
    private Observable<T6> observable6;

    /**
     * All six fields are reassigned on every call, so the latest call wins.
     */
    public Zip6RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5, Observable<T6> observable6) {
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        this.observable4 = bindRxLifecycle(observable4).subscribeOn(Schedulers.io());
        this.observable5 = bindRxLifecycle(observable5).subscribeOn(Schedulers.io());
        this.observable6 = bindRxLifecycle(observable6).subscribeOn(Schedulers.io());
        return this;
    }

    /**
     * Returns the subclass type so a chain such as isBlock(true).callback(...) still sees the
     * generic parameters.
     */
    @Override
    public Zip6RequestManagerBuilder<T1, T2, T3, T4, T5, T6> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    public void callback(final Callback<ZipObservables.ZipObservables6<T1, T2, T3, T4, T5, T6>> callback) {
        // Shared by composeTransformer, the onBegin step and subscribe, so every signal ends up at
        // the one Callback.
        final BaseSubscriber<ZipObservables.ZipObservables6<T1, T2, T3, T4, T5, T6>> baseSubscriber = new BaseSubscriber<>(callback);

        // Items are combined by position across the six sources. For example, with one response
        // from each, one holder is emitted after all six respond, while a failure in any one
        // cancels the rest and reaches the subscriber as an error.
        Observable<ZipObservables.ZipObservables6<T1, T2, T3, T4, T5, T6>> zipObservably =
                Observable.zip(observable1, observable2, observable3, observable4, observable5, observable6,
                        new Function6<T1, T2, T3, T4, T5, T6, ZipObservables.ZipObservables6<T1, T2, T3, T4, T5, T6>>() {
                            @Override
                            public ZipObservables.ZipObservables6<T1, T2, T3, T4, T5, T6> apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) throws Exception {
                                // The holder keeps source order: t1 from observable1 through t6
                                // from observable6.
                                return new ZipObservables.ZipObservables6<T1, T2, T3, T4, T5, T6>(t1, t2, t3, t4, t5, t6);
                            }
                        });

        // Lifecycle binding is applied to the combined stream as well as to each source.
        zipObservably = bindRxLifecycle(zipObservably);

        // In blocking mode nothing after compose picks a scheduler, so threading for onBegin and
        // results rests on the transformer.
        if (isBlock) {
            zipObservably.compose(ARequestManagerBuilder.<ZipObservables.ZipObservables6<T1, T2, T3, T4, T5, T6>>composeTransformer(baseSubscriber))
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // Returns without calling onBegin if the subscription was disposed
                            // before this callback ran.
                            if (disposable.isDisposed()) {
                                return;
                            }
                            baseSubscriber.onBegin();
                        }
                    })
                    .subscribe(baseSubscriber);
        } else {
            // The two subscribeOn calls split work: the lower one, on mainThread, runs the
            // doOnSubscribe step and onBegin there, and the upper one moves upstream subscription
            // to io. observeOn(mainThread) hands results back to the main thread, and
            // unsubscribeOn(io) performs disposal on io.
            zipObservably.compose(ARequestManagerBuilder.<ZipObservables.ZipObservables6<T1, T2, T3, T4, T5, T6>>composeTransformer(baseSubscriber))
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
