package com.talreren.base.frame.view;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * The view side of the app's MVP screens: presenters reach the context, bind their requests to the
 * view's lifecycle and report a failed load through it.
 */
public interface BaseView {

    Context getContext();

    /**
     * Requests made with this provider are disposed when the view goes away. Views that are not
     * lifecycle components may return null.
     */
    LifecycleProvider getLifecycleProvider();

    /**
     * Shows the network failure state of the view.
     */
    void showNetErrorView();
}
