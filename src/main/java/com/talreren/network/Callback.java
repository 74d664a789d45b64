package com.talreren.network;

import com.talreren.network.config.IConfig;

/**
 * Request callback driven by BaseSubscriber. For one subscription the order is onBegin, any number
 * of onNext, then onError or onCompleted, and onEnd last.
 */
public abstract class Callback<T> {

    /**
     * Called once when the request is subscribed, before any result arrives.
     */
    public void onBegin() {
    }

    /**
     * One result. The default ignores it.
     */
    public void onNext(T t) {
    }

    /**
     * The default hands the error to the network config so it can be reported in one place.
     * Subclasses that override this should call super to keep that report.
     */
    public void onError(Throwable e) {
        IConfig config = ZANetwork.getConfig();
        if (config != null && e != null) {
            try {
                config.onError(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onCompleted() {
    }

    /**
     * Called after onError or onCompleted, so it is the place to hide loading state.
     */
    public void onEnd() {
    }
}
