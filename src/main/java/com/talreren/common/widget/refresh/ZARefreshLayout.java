/*
 * Extends TwinklingRefreshLayout with a default header and footer and reports each refresh and
 * load-more phase to an optional PreloadLoadingStateListener as loading true or false. It can also
 * drive an optional ZARecyclerViewItemVisibleHelper, created by addStatisticsHelper, across
 * refresh cycles. A refresh resets the helper, and when a refresh or load-more finishes, the
 * helper records once just before the next draw. Every lifecycle callback first calls the
 * superclass, then makes the foot view visible again. Nearly all other overrides forward unchanged
 * to the superclass.
 */
package com.talreren.common.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.processor.IDecorator;

/**
 * SwipeRefresh 刷新Layout
 */

public class ZARefreshLayout extends TwinklingRefreshLayout {
    private IHeaderView headerView;
    private IBottomView bottomView;
    private PreloadLoadingStateListener preloadLoadingStateListener;//默认刷新和加载公用一个接口回调
    private ZAPullListenerImpl zaPullListener;
    private Context mContext;
    private ZARecyclerViewItemVisibleHelper mHelper;

    public ZARefreshLayout(Context context) {
        this(context, null);
    }

    public ZARefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZARefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Runs from the constructor while both fields are still null, so the default head and foot are
     * created. Because the null checks come first, a view already held in a field is reused rather
     * than replaced.
     */
    protected void initView() {
        if (headerView == null) {
            headerView = new ZARefreshDefaultHead(mContext);
        }
        //设置下拉刷新的Headerview
        setHeaderView(headerView);

        if (bottomView == null) {
            bottomView = new ZARefreshDefaultFoot(mContext);
        }
        //设置上拉加载更多的BottomView
        setBottomView(bottomView);
    }

    /**
     * Keeps the listener and also registers it as the layout's refresh listener, so it receives
     * the library's refresh and load callbacks.
     */
    public void setZARefreshListener(ZAPullListenerImpl listener) {
        this.zaPullListener = listener;
        setOnRefreshListener(zaPullListener);
    }

    public IHeaderView getHeaderView() {
        return headerView;
    }

    public IBottomView getBottomView() {
        return bottomView;
    }

    /**
     * Same as the three-argument form, with deal strategy 2.
     */
    public void addStatisticsHelper(RecyclerView recyclerView, ZARecyclerViewItemVisibleHelper.OnItemVisibleListener listener) {
        addStatisticsHelper(recyclerView, listener, 2);
    }

    /**
     * Each call builds a new helper for the given RecyclerView and replaces any earlier one.
     * Recording starts at once, and the lifecycle callbacks below then reset it and record it
     * again.
     */
    public void addStatisticsHelper(RecyclerView recyclerView, ZARecyclerViewItemVisibleHelper.OnItemVisibleListener listener, int dealStrategy) {
        mHelper = new ZARecyclerViewItemVisibleHelper(recyclerView);
        mHelper.setDealStrategy(dealStrategy);
        mHelper.addListener(listener);
        mHelper.startRecord(true);
    }

    public void setPreloadLoadingStateListener(PreloadLoadingStateListener listener) {
        this.preloadLoadingStateListener = listener;
    }

    /**
     * Returns the largest entry by scanning from the first: for {3, 7, 5} the result is 7. An
     * empty array throws ArrayIndexOutOfBoundsException at the first read, and a null array throws
     * NullPointerException.
     */
    public int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Starts a refresh with the foot view hidden.
     */
    public void startRefresh() {
        super.startRefresh(true);
    }

    /**
     * This override and the ones down to onPullUpReleasing pass straight to
     * TwinklingRefreshLayout, except setEnableLoadmore.
     */
    @Override
    public void startRefresh(boolean hideFootView) {
        super.startRefresh(hideFootView);
    }

    @Override
    public void startLoadMore() {
        super.startLoadMore();
    }

    @Override
    public void finishRefreshing() {
        super.finishRefreshing();
    }

    @Override
    public void finishLoadmore() {
        super.finishLoadmore();
    }

    @Override
    public void setTargetView(View targetView) {
        super.setTargetView(targetView);
    }

    @Override
    public void setDecorator(IDecorator mDecorator) {
        super.setDecorator(mDecorator);
    }

    @Override
    public void setHeaderView(IHeaderView headerView) {
        super.setHeaderView(headerView);
    }

    @Override
    public View getExtraHeaderView() {
        return super.getExtraHeaderView();
    }

    @Override
    public void setBottomView(IBottomView bottomView) {
        super.setBottomView(bottomView);
    }

    @Override
    public void setFloatRefresh(boolean isFloatRefresh) {
        super.setFloatRefresh(isFloatRefresh);
    }

    @Override
    public void setMaxHeadHeight(float maxHeadHeight) {
        super.setMaxHeadHeight(maxHeadHeight);
    }

    @Override
    public void setHeaderHeight(float headerHeight) {
        super.setHeaderHeight(headerHeight);
    }

    @Override
    public void setMaxBottomHeight(float maxBottomHeight) {
        super.setMaxBottomHeight(maxBottomHeight);
    }

    @Override
    public void setBottomHeight(float bottomHeight) {
        super.setBottomHeight(bottomHeight);
    }

    @Override
    public void setEnableLoadmore(boolean enableLoadmore) {
        super.setEnableLoadmore(enableLoadmore);
        // Turning load-more off also turns auto load-more off, so the auto flag is not left on
        // while load-more is disabled.
        if (!enableLoadmore) {
            setAutoLoadMore(false);
        }
    }

    @Override
    public boolean getEnableLoadMore() {
        return super.getEnableLoadMore();
    }

    @Override
    public void setEnableRefresh(boolean enableRefresh) {
        super.setEnableRefresh(enableRefresh);
    }

    @Override
    public void setOverScrollTopShow(boolean enable) {
        super.setOverScrollTopShow(enable);
    }

    @Override
    public void setOverScrollBottomShow(boolean enable) {
        super.setOverScrollBottomShow(enable);
    }

    @Override
    public void setOverScrollRefreshShow(boolean enable) {
        super.setOverScrollRefreshShow(enable);
    }

    @Override
    public void setEnableOverScroll(boolean enableOverScroll) {
        super.setEnableOverScroll(enableOverScroll);
    }

    @Override
    public void setPureScrollModeOn() {
        super.setPureScrollModeOn();
    }

    @Override
    public void setOverScrollHeight(float height) {
        super.setOverScrollHeight(height);
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        super.setAutoLoadMore(autoLoadMore);
    }

    @Override
    public void showRefreshingWhenOverScroll(boolean showRefresh) {
        super.showRefreshingWhenOverScroll(showRefresh);
    }

    @Override
    public void showLoadingWhenOverScroll(boolean showLoading) {
        super.showLoadingWhenOverScroll(showLoading);
    }

    @Override
    public void setEnableKeepIView(boolean enableKeepIView) {
        super.setEnableKeepIView(enableKeepIView);
    }

    @Override
    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        super.setOnRefreshListener(listener);
    }

    @Override
    public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
        super.onPullingDown(refreshLayout, fraction);
    }

    @Override
    public void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction) {
        super.onPullingUp(refreshLayout, fraction);
    }

    @Override
    public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
        super.onPullDownReleasing(refreshLayout, fraction);
    }

    @Override
    public void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
        super.onPullUpReleasing(refreshLayout, fraction);
    }

    /**
     * A new refresh marks the listener as loading and resets the helper, so item visibility is
     * recorded afresh for the reloaded list.
     */
    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        setHideFootView(false);
        if (preloadLoadingStateListener != null) {
            preloadLoadingStateListener.isLoading(true);
        }
        if (mHelper != null) {
            mHelper.reset();
        }
    }

    /**
     * Load-more also reports loading, but it leaves the helper's records untouched, unlike
     * onRefresh.
     */
    @Override
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        setHideFootView(false);
        if (preloadLoadingStateListener != null) {
            preloadLoadingStateListener.isLoading(true);
        }
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        setHideFootView(false);
        if (preloadLoadingStateListener != null) {
            preloadLoadingStateListener.isLoading(false);
        }
        // The helper records on the next pre-draw pass, once the finished data has been laid out.
        // The listener removes itself so it runs only once, and returning false cancels that one
        // draw pass.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mHelper != null) {
                    mHelper.recordOnce();
                }
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    public void onFinishLoadMore() {
        super.onFinishLoadMore();
        setHideFootView(false);
        if (preloadLoadingStateListener != null) {
            preloadLoadingStateListener.isLoading(false);
        }
        // Same one-shot record as after a refresh.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mHelper != null) {
                    mHelper.recordOnce();
                }
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * A cancelled refresh reports that loading has ended, but it does not schedule a helper
     * record.
     */
    @Override
    public void onRefreshCanceled() {
        super.onRefreshCanceled();
        setHideFootView(false);
        if (preloadLoadingStateListener != null) {
            preloadLoadingStateListener.isLoading(false);
        }
    }

    @Override
    public void onLoadmoreCanceled() {
        super.onLoadmoreCanceled();
        setHideFootView(false);
        if (preloadLoadingStateListener != null) {
            preloadLoadingStateListener.isLoading(false);
        }
    }

    /**
     * Reads the enableRefresh field inherited from TwinklingRefreshLayout.
     */
    public boolean isRefreshEnable() {
        return enableRefresh;
    }

}
