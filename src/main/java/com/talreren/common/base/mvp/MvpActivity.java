/*
 * Activity base for presenter-driven screens. initVariable must assign mPresenter, which is then
 * attached before the base onCreate runs, and onDestroy detaches it. The base hooks are left
 * empty, and getFragmentContainerId returns 0.
 */
package com.talreren.common.base.mvp;

import android.os.Bundle;

import com.talreren.base.frame.activity.BaseFragmentActivity;

public abstract class MvpActivity<P extends IPresenter> extends BaseFragmentActivity implements IView {
    // 一整套mvp，公有
    public P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the base Activity setup has not happened yet inside
        // initVariable.
        initVariable();
        if (null != mPresenter) {
            mPresenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public abstract void initVariable();

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void init() {

    }

    @Override
    public void bindListener() {

    }
}
