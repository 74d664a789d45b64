/*
 * Starts four observable requests together and hands one combined holder of their results to a
 * Callback. api binds each source to the lifecycle, moves its subscription to the io scheduler and
 * keeps it in a field. callback reads those fields, zips them into ZipObservables4 and subscribes
 * a BaseSubscriber, so callback is only usable after api. isBlock, inherited and set beforehand,
 * chooses between a bare chain and one that forces main-thread delivery.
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
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

/**
 * 并发4个Request
 */
public class Zip4RequestManagerBuilder<T1, T2, T3, T4> extends ARequestManagerBuilder {
    /**
     * Each source is lifecycle-bound and already subscribes on io, so the four requests run side
     * by side once zip subscribes.
     */
    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;
    private Observable<T4> observable4;

    /**
     * A second call overwrites all four fields; nothing from the earlier sources is kept.
     */
    public Zip4RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4) {
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        this.observable4 = bindRxLifecycle(observable4).subscribeOn(Schedulers.io());
        return this;
    }

    /**
     * Narrows the return type so isBlock can sit in a call chain without losing T1 to T4.
     */
    @Override
    public Zip4RequestManagerBuilder<T1, T2, T3, T4> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    public void callback(final Callback<ZipObservables.ZipObservables4<T1, T2, T3, T4>> callback) {
        // One BaseSubscriber serves both as the subscriber and as the argument to
        // composeTransformer and onBegin, so all of them report to the same Callback.
        final BaseSubscriber<ZipObservables.ZipObservables4<T1, T2, T3, T4>> baseSubscriber = new BaseSubscriber<>(callback);

        // zip combines by index. If observable2 emitted twice and the others once, only one holder
        // would be built and the second item would be left unpaired. Any single error fails the
        // combined stream.
        Observable<ZipObservables.ZipObservables4<T1, T2, T3, T4>> zipObservably =
                Observable.zip(observable1, observable2, observable3, observable4,
                        new Function4<T1, T2, T3, T4, ZipObservables.ZipObservables4<T1, T2, T3, T4>>() {
                            @Override
                            public ZipObservables.ZipObservables4<T1, T2, T3, T4> apply(T1 t1, T2 t2, T3 t3, T4 t4) throws Exception {
                                // Positional packing: the holder's first slot is observable1's
                                // value, the fourth is observable4's.
                                return new ZipObservables.ZipObservables4<T1, T2, T3, T4>(t1, t2, t3, t4);
                            }
                        });

        zipObservably = bindRxLifecycle(zipObservably);

        // When isBlock is true, no scheduler is chosen here after compose, so threading is left to
        // the transformer and the sources.
        if (isBlock) {
            zipObservably.compose(ARequestManagerBuilder.<ZipObservables.ZipObservables4<T1, T2, T3, T4>>composeTransformer(baseSubscriber))
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // A subscription disposed before this runs gets no onBegin call.
                            if (disposable.isDisposed()) {
                                return;
                            }
                            baseSubscriber.onBegin();
                        }
                    })
                    .subscribe(baseSubscriber);
        } else {
            // Order matters. subscribeOn(mainThread) placed after doOnSubscribe makes onBegin run
            // on the main thread, observeOn(mainThread) brings results back there, and disposal is
            // shifted to io.
            zipObservably.compose(ARequestManagerBuilder.<ZipObservables.ZipObservables4<T1, T2, T3, T4>>composeTransformer(baseSubscriber))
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
