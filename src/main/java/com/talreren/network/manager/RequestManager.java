/*
 * Acts as a factory tied to one lifecycle provider: each method creates a fresh builder, copies
 * the held provider into it, and returns it for the caller to finish with callback. No builder is
 * shared between calls, so a retry count or isBlock set on one request does not carry over to
 * another. The two-source zip is assembled here with Observable.zip and handed to the
 * single-request builder, while three to nine sources go to dedicated ZipN builders. The provider
 * is set before the typed setup call because setLifecycleProvider returns the base builder type,
 * and the caller needs the typed builder that api or upload returns.
 */
package com.talreren.network.manager;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.network.fileLoad.upload.entity.UploadInfo;
import com.talreren.network.manager.zip.Zip3RequestManagerBuilder;
import com.talreren.network.manager.zip.Zip4RequestManagerBuilder;
import com.talreren.network.manager.zip.Zip5RequestManagerBuilder;
import com.talreren.network.manager.zip.Zip6RequestManagerBuilder;
import com.talreren.network.manager.zip.Zip7RequestManagerBuilder;
import com.talreren.network.manager.zip.Zip8RequestManagerBuilder;
import com.talreren.network.manager.zip.Zip9RequestManagerBuilder;
import com.talreren.network.zip.ZipObservables;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

/**
 * Returned by ZANetwork.with(...). Each call starts a builder that is bound to the given
 * lifecycle provider (may be null).
 */
public class RequestManager {

    /**
     * Fixed at construction; when null, every builder leaves its stream unbound, so a page's
     * destruction does not end it.
     */
    private final LifecycleProvider lifecycleProvider;

    public RequestManager(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * The builder starts with DEFAULT_RETRY_COUNT retries and asynchronous mode; the caller may
     * change either before calling callback.
     */
    public <T> ApiRequestManagerBuilder<T> api(Observable<T> observable) {
        ApiRequestManagerBuilder<T> builder = new ApiRequestManagerBuilder<>();
        builder.setLifecycleProvider(lifecycleProvider);
        return builder.api(observable);
    }

    /**
     * Upload builders default to no retry, so a failed upload is not sent again unless the caller
     * sets a count.
     */
    public <T> UploadRequestManagerBuilder<T> upload(UploadInfo<T> uploadInfo) {
        UploadRequestManagerBuilder<T> builder = new UploadRequestManagerBuilder<>();
        builder.setLifecycleProvider(lifecycleProvider);
        return builder.upload(uploadInfo);
    }

    /**
     * Runs both requests at once and delivers one ZipObservables2 after both have answered.
     */
    public <T1, T2> ApiRequestManagerBuilder<ZipObservables.ZipObservables2<T1, T2>> zip(Observable<T1> observable1, Observable<T2> observable2) {
        // Each source subscribes on io on its own, so both requests run in parallel; zip waits for
        // an item from each, pairs them in argument order, and an error from either ends the
        // combined stream.
        Observable<ZipObservables.ZipObservables2<T1, T2>> zipped = Observable.zip(
                observable1.subscribeOn(Schedulers.io()),
                observable2.subscribeOn(Schedulers.io()),
                new BiFunction<T1, T2, ZipObservables.ZipObservables2<T1, T2>>() {
                    @Override
                    public ZipObservables.ZipObservables2<T1, T2> apply(T1 t1, T2 t2) {
                        return new ZipObservables.ZipObservables2<>(t1, t2);
                    }
                });
        // Reuses the single-request builder, so retry and lifecycle binding apply to the combined
        // stream: a retry resubscribes the zip, which sends both requests again.
        return api(zipped);
    }

    /**
     * From three sources on, combining the results is left to the ZipN builder, which receives the
     * sources in argument order together with the same lifecycle provider.
     */
    @SuppressWarnings("unchecked")
    public <T1, T2, T3> Zip3RequestManagerBuilder<T1, T2, T3> zip(Observable<T1> o1, Observable<T2> o2, Observable<T3> o3) {
        Zip3RequestManagerBuilder<T1, T2, T3> builder = new Zip3RequestManagerBuilder<>();
        builder.setLifecycleProvider(lifecycleProvider);
        return builder.api(o1, o2, o3);
    }

    /**
     * Same steps as the three-source overload, with four sources and Zip4RequestManagerBuilder.
     */
    @SuppressWarnings("unchecked")
    public <T1, T2, T3, T4> Zip4RequestManagerBuilder<T1, T2, T3, T4> zip(Observable<T1> o1, Observable<T2> o2, Observable<T3> o3,
                                                                           Observable<T4> o4) {
        Zip4RequestManagerBuilder<T1, T2, T3, T4> builder = new Zip4RequestManagerBuilder<>();
        builder.setLifecycleProvider(lifecycleProvider);
        return builder.api(o1, o2, o3, o4);
    }

    @SuppressWarnings("unchecked")
    public <T1, T2, T3, T4, T5> Zip5RequestManagerBuilder<T1, T2, T3, T4, T5> zip(Observable<T1> o1, Observable<T2> o2, Observable<T3> o3,
                                                                                   Observable<T4> o4, Observable<T5> o5) {
        Zip5RequestManagerBuilder<T1, T2, T3, T4, T5> builder = new Zip5RequestManagerBuilder<>();
        builder.setLifecycleProvider(lifecycleProvider);
        return builder.api(o1, o2, o3, o4, o5);
    }

    @SuppressWarnings("unchecked")
    public <T1, T2, T3, T4, T5, T6> Zip6RequestManagerBuilder<T1, T2, T3, T4, T5, T6> zip(Observable<T1> o1, Observable<T2> o2,
                                                                                           Observable<T3> o3, Observable<T4> o4,
                                                                                           Observable<T5> o5, Observable<T6> o6) {
        Zip6RequestManagerBuilder<T1, T2, T3, T4, T5, T6> builder = new Zip6RequestManagerBuilder<>();
        builder.setLifecycleProvider(lifecycleProvider);
        return builder.api(o1, o2, o3, o4, o5, o6);
    }

    @SuppressWarnings("unchecked")
    public <T1, T2, T3, T4, T5, T6, T7> Zip7RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7> zip(Observable<T1> o1, Observable<T2> o2,
                                                                                                   Observable<T3> o3, Observable<T4> o4,
                                                                                                   Observable<T5> o5, Observable<T6> o6,
                                                                                                   Observable<T7> o7) {
        Zip7RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7> builder = new Zip7RequestManagerBuilder<>();
        builder.setLifecycleProvider(lifecycleProvider);
        return builder.api(o1, o2, o3, o4, o5, o6, o7);
    }

    @SuppressWarnings("unchecked")
    public <T1, T2, T3, T4, T5, T6, T7, T8> Zip8RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8> zip(
            Observable<T1> o1, Observable<T2> o2, Observable<T3> o3, Observable<T4> o4,
            Observable<T5> o5, Observable<T6> o6, Observable<T7> o7, Observable<T8> o8) {
        Zip8RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8> builder = new Zip8RequestManagerBuilder<>();
        builder.setLifecycleProvider(lifecycleProvider);
        return builder.api(o1, o2, o3, o4, o5, o6, o7, o8);
    }

    @SuppressWarnings("unchecked")
    public <T1, T2, T3, T4, T5, T6, T7, T8, T9> Zip9RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8, T9> zip(
            Observable<T1> o1, Observable<T2> o2, Observable<T3> o3, Observable<T4> o4, Observable<T5> o5,
            Observable<T6> o6, Observable<T7> o7, Observable<T8> o8, Observable<T9> o9) {
        // Nine is the largest source count offered; these overloads differ only in the number of
        // sources and the builder class.
        Zip9RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8, T9> builder = new Zip9RequestManagerBuilder<>();
        builder.setLifecycleProvider(lifecycleProvider);
        return builder.api(o1, o2, o3, o4, o5, o6, o7, o8, o9);
    }
}
