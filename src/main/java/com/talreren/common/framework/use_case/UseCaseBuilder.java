/*
 * Builds and runs one UseCase as an RxJava Observable, reporting its progress to a Callback. exe
 * only wraps the use case, and nothing runs until callback subscribes. Before subscribing,
 * callback binds the stream to a lifecycle and picks the schedulers: io for the work and the main
 * thread for callbacks unless changed. exe must come before callback, because callback uses the
 * observable that exe creates. BaseSubscriber turns stream events into the Callback's onBegin,
 * onNext, onCompleted, onError and onEnd calls.
 */
package com.talreren.common.framework.use_case;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.zaloggo.utils.SystemUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class UseCaseBuilder<T> {

    /**
     * BaseSubscriber matches this marker to tell a null result from a real failure. Any exception
     * carrying exactly this message is also read as a null result.
     */
    private static final String ERROR_MESSAGE_EXE_RESULT_IS_NULL = "Execute use case result is null!";

    private boolean isExeInMainThread = false;

    private boolean isCallbackInMainThread = true;

    private Observable<T> observable;

    private LifecycleProvider lifecycleProvider;

    public UseCaseBuilder() {
    }

    public UseCaseBuilder<T> setLifecycleProvider(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
        return this;
    }

    public UseCaseBuilder<T> exe(final UseCase<T> useCase) {
        observable = Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> observableEmitter) throws Exception {
                try {
                    T result = useCase.exe();
                    if (result != null) {
                        observableEmitter.onNext(result);
                        observableEmitter.onComplete();
                    } else {
                        // RxJava 2 rejects null in onNext, so a null result travels as this error
                        // and BaseSubscriber.onError turns it back into a null value.
                        observableEmitter.onError(new Exception(ERROR_MESSAGE_EXE_RESULT_IS_NULL));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    observableEmitter.onError(e);
                }
            }
        });
        return this;
    }

    public UseCaseBuilder<T> exeInMainThread(boolean exeInMainThread) {
        isExeInMainThread = exeInMainThread;
        return this;
    }

    public UseCaseBuilder<T> callbackInMainThread(boolean callbackInMainThread) {
        isCallbackInMainThread = callbackInMainThread;
        return this;
    }

    public void callback() {
        callback(null);
    }

    public void callback(final Callback<T> callback) {

        final BaseSubscriber<T> baseSubscriber = new BaseSubscriber<>(callback);
        observable = bindRxLifecycle(observable);
        // Subscription moves upstream, so the later subscribeOn (the callback scheduler) runs
        // doOnSubscribe and therefore onBegin. The earlier subscribeOn, nearest the source, then
        // decides where useCase.exe runs.
        observable.subscribeOn(isExeInMainThread ? AndroidSchedulers.mainThread() : Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (disposable.isDisposed()) {
                            return;
                        }
                        baseSubscriber.onBegin();
                    }
                })
                .subscribeOn(isCallbackInMainThread ? AndroidSchedulers.mainThread() : Schedulers.io())
                .unsubscribeOn(isExeInMainThread ? AndroidSchedulers.mainThread() : Schedulers.io())
                .observeOn(isCallbackInMainThread ? AndroidSchedulers.mainThread() : Schedulers.io())
                .subscribe(baseSubscriber);
    }

    /**
     * Ends the stream at the owner's DESTROY event. An Activity binds to ActivityEvent, either
     * Fragment class binds to FragmentEvent, and any other provider stays unbound. Because the
     * binding cuts the stream with a completion, a task still running at destroy makes the
     * callback get onCompleted and onEnd with no onNext.
     */
    private Observable<T> bindRxLifecycle(Observable<T> observable) {
        if (lifecycleProvider == null) {
            return observable;
        }
        if (lifecycleProvider instanceof Activity) {
            return observable.compose(lifecycleProvider.bindUntilEvent(ActivityEvent.DESTROY));
        }
        if (lifecycleProvider instanceof Fragment || lifecycleProvider instanceof android.app.Fragment) {
            observable = observable.compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY));
        }
        return observable;
    }

    public static class BaseSubscriber<T> extends DefaultObserver<T> {

        private Callback<T> callback;

        BaseSubscriber(Callback<T> callback) {
            this.callback = callback;
        }

        public void onBegin() {
            if (callback != null) {
                callback.onBegin();
            }
        }

        @Override
        public void onComplete() {
            // onEnd follows both completion and error, so it marks the end of every run.
            if (callback != null) {
                callback.onCompleted();
                callback.onEnd();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Worked case: a use case returning null arrives here with the marker message and is
            // replayed as onNext(null), onCompleted, onEnd. Callbacks must therefore accept a null
            // value.
            if (e instanceof Exception && ERROR_MESSAGE_EXE_RESULT_IS_NULL.equals(e.getMessage())) {
                if (callback != null) {
                    callback.onNext(null);
                    callback.onCompleted();
                    callback.onEnd();
                }
                return;
            }
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
                callback.onEnd();
            }
        }

        @Override
        public void onNext(T data) {
            if (callback != null) {
                // An exception thrown by the callback's own onNext is passed to callback.onError
                // and logged to file at priority 6. The stream itself still completes, so
                // onCompleted and onEnd follow anyway.
                try {
                    callback.onNext(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                    DataSystem.code("framework").priority(6).toFile(SystemUtils.getThrowableInfo(e));
                }
            }
        }
    }
}
