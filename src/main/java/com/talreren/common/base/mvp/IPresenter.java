/*
 * Contract for a presenter: attach a view, detach it, and expose an rxlifecycle LifecycleProvider.
 */
package com.talreren.common.base.mvp;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.frame.view.BaseView;

public interface IPresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();

    LifecycleProvider getLifecycleProvider();
}
