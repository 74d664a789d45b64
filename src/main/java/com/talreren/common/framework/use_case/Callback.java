package com.talreren.common.framework.use_case;

/**
 * Result callback of a UseCase. Order: onBegin, onNext, then onError or onCompleted, and onEnd
 * last.
 */
public abstract class Callback<T> {

    public void onBegin() {
    }

    public void onNext(T t) {
    }

    public void onError(Throwable e) {
    }

    public void onCompleted() {
    }

    public void onEnd() {
    }
}
