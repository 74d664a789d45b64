/*
 * Fragment base that binds a presenter to this view. mPresenter must be assigned before onCreate,
 * which attaches it after the base setup, and onDestroy detaches it. A null presenter is skipped.
 */
package com.talreren.common.base.mvp;

import android.os.Bundle;

import com.talreren.common.base.BasicFragment;

public abstract class BasicMvpFragment<P extends IPresenter> extends BasicFragment implements
        IView {
    // 一整套mvp，公有
    public P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != mPresenter) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
