package com.talreren.base.frame.view;

import android.content.Context;

/**
 * Base for helpers that manage part of a screen on behalf of a {@link BaseView}. The context is
 * read from the view on every call, so a proxy may be created before its view is attached.
 */
public class BaseViewProxy<T extends BaseView> {

    protected final T mBaseView;

    public BaseViewProxy(T baseView) {
        this.mBaseView = baseView;
    }

    public T getBaseView() {
        return mBaseView;
    }

    public Context getContext() {
        return mBaseView == null ? null : mBaseView.getContext();
    }
}
