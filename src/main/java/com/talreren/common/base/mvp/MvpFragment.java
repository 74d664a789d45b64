/*
 * Fragment base for presenter-driven screens with a one-shot lazy load. initVariable must assign
 * mPresenter before onCreate attaches it, and onDestroy detaches it. lazyLoadAction runs once the
 * view exists and setUserVisibleHint(true) has arrived, in either order.
 */
package com.talreren.common.base.mvp;

import android.os.Bundle;
import android.view.View;

import com.talreren.base.frame.fragment.BaseTitleFragment;

public abstract class MvpFragment<P extends IPresenter> extends BaseTitleFragment implements
        IView {
    // 一整套mvp，公有
    public P mPresenter;

    /**
     * 是否视图加载完成
     */
    private boolean isViewCreated;

    /**
     * 当前Ui是否可见
     */
    private boolean isUIVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initVariable();
        if (null != mPresenter) {
            mPresenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        // Subclasses get no title bar unless they override init.
        setTitleBarVisible(false);
    }

    /**
     * 初始化变量
     */
    public abstract void initVariable();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 标记view的创建完成
        isViewCreated = true;
        lazyLoad();
    }

    /**
     * Example: the visible hint arrives first and sets isUIVisible, then onViewCreated sets
     * isViewCreated and the action fires. Both flags are then cleared, so hiding and showing again
     * does not fire it. Only a new view plus a new visible hint does.
     */
    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            lazyLoadAction();
            // 加载完之后，重置变量数据
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    /**
     * 懒加载，视图创建完成且可见时调用
     */
    public void lazyLoadAction() {

    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isUIVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
