/*
 * A refresh layout that drives a LinearBasePresenter from its own refresh states. Entering the
 * refreshing state loads the first page, and entering direct loading loads the next page, both
 * with the view's context. The presenter reports back through the ILinearBaseView methods here,
 * which forward each result to the registered receiveDataCallback, while the two complete methods
 * end the refresh or load-more animation. Without a presenter the states still animate but nothing
 * is loaded.
 */
package com.talreren.common.widget.smart_refresh_layout;

import android.content.Context;
import android.util.AttributeSet;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.common.widget.linear_view.IBaseModel;
import com.talreren.common.widget.linear_view.IBaseView;
import com.talreren.common.widget.linear_view.ILinearBaseView;
import com.talreren.common.widget.linear_view.LinearBasePresenter;
import com.talreren.common.widget.linear_view.entity.ResultEntity;
import com.talreren.common.widget.refresh.ZAPullListenerImpl;
import com.talreren.network.entity.BaseEntity;

import java.util.ArrayList;

public class ZAMVPSmartRefreshLayout<E extends BaseEntity, T> extends ZASmartRefreshLayout implements IBaseView, ILinearBaseView<E, T> {
    private LinearBasePresenter<E, T> mPresenter;
    private ILinearBaseView<E, T> receiveDataCallback;
    private ZAPullListenerImpl mZaPullListener;

    public ZAMVPSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public ZAMVPSmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZAMVPSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers this layout as the presenter's list view so that results come back here; a null
     * presenter throws on this call.
     */
    public void setPresenter(LinearBasePresenter<E, T> presenter) {
        this.mPresenter = presenter;
        this.mPresenter.setListViewAction(this);
    }

    /**
     * Builds a presenter whose createModel returns null, so a model has to be supplied afterwards
     * with setModel. This class's constructors do not call it.
     */
    protected void initView() {
        mPresenter = new LinearBasePresenter<E, T>(this) {

            @Override
            public IBaseModel<E> createModel() {
                return null;
            }
        };
        mPresenter.setListViewAction(this);
    }


    public void setModel(IBaseModel<E> model) {
        // Requires that setPresenter or initView ran first, since mPresenter is used without a
        // null check.
        mPresenter.setModel(model);
    }

    public void setReceiveDataCallback(ILinearBaseView<E, T> receiveDataCallback) {
        this.receiveDataCallback = receiveDataCallback;
    }

    @Override
    protected void setStateRefreshing() {
        super.setStateRefreshing();
        if (mPresenter != null) {
            mPresenter.loadFirstPageData(getContext());
        }
    }

    @Override
    protected void setStateDirectLoading(boolean forceNotify) {
        // The parent decides from the previous state whether to report loading, then the next page
        // is requested.
        super.setStateDirectLoading(forceNotify);
        if (mPresenter != null) {
            mPresenter.loadMoreData(getContext());
        }
    }

    /**
     * 刷新状态改变结束调用
     */
    @Override
    public void onRefreshComplete() {
        if (this.mZaPullListener != null) {
            this.mZaPullListener.onFinishRefresh();
        }
        // The pull listener, if any, is told first, then the library closes the header.
        finishRefresh();
    }

    @Override
    public void onLoadMoreComplete() {
        if (this.mZaPullListener != null) {
            this.mZaPullListener.onFinishLoadMore();
        }
        finishLoadMore();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void refreshData(ArrayList<E> data, boolean success) {
        // Results that arrive with no callback registered are dropped; the other forwarding
        // methods below behave the same way.
        if (receiveDataCallback != null) {
            receiveDataCallback.refreshData(data, success);
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void loadMoreData(ArrayList<E> data, boolean success) {
        if (receiveDataCallback != null) {
            receiveDataCallback.loadMoreData(data, success);
        }
    }

    @Override
    public void emptyData(ResultEntity<E> response, String errorMessage, int loadType) {
        if (receiveDataCallback != null) {
            receiveDataCallback.emptyData(response, errorMessage, loadType);
        }
    }

    @Override
    public void totalDataInfo(ResultEntity<E> response) {
        if (receiveDataCallback != null) {
            receiveDataCallback.totalDataInfo(response);
        }
    }

    @Override
    public void loadFailed() {
        if (receiveDataCallback != null) {
            receiveDataCallback.loadFailed();
        }
    }

    @Override
    public LifecycleProvider<T> getLifecycleProvider() {
        return null;
    }
}
