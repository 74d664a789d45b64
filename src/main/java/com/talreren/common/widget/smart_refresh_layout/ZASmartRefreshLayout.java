/*
 * Extends SmartRefreshLayout to report loading start and end to an optional
 * PreloadLoadingStateListener, and to drive an optional item-visibility statistics helper on a
 * RecyclerView. Entering a refresh or load state reports true, and notifyStateChanged reports
 * false on a finish or cancel. A pull-down refresh resets the helper, and a finished refresh or
 * load makes it record once. Every hook checks both collaborators for null, except the public
 * recordOnce.
 */
package com.talreren.common.widget.smart_refresh_layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.talreren.common.widget.refresh.PreloadLoadingStateListener;
import com.talreren.common.widget.refresh.ZARecyclerViewItemVisibleHelper;

/**
 * @Description: 自定义刷新View
 */
public class ZASmartRefreshLayout extends SmartRefreshLayout {
    /**
     * 用于首次统计
     */
    private ZARecyclerViewItemVisibleHelper mHelper;
    /**
     * 刷新状态监控
     */
    private PreloadLoadingStateListener preloadLoadingStateListener;

    public ZASmartRefreshLayout(Context context) {
        this(context, null);
    }

    public ZASmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZASmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /*------------------------------------首次添完埋点--------------------------------------------*/

    /**
     * 添加首次统计埋点工具，处理策略默认为2
     *
     * @param recyclerView      添加统计的RecyclerView
     * @param onVisibleListener 数据统计回调
     */
    public void addStatisticsHelper(RecyclerView recyclerView, ZARecyclerViewItemVisibleHelper.OnItemVisibleListener onVisibleListener) {
        // Same as the three-argument form, with deal strategy 2.
        addStatisticsHelper(recyclerView, 2, onVisibleListener);
    }

    /**
     * 添加首次统计埋点工具
     *
     * @param recyclerView      添加统计的RecyclerView
     * @param dealStrategy      处理策略
     * @param onVisibleListener 数据统计回调
     */
    public void addStatisticsHelper(RecyclerView recyclerView, int dealStrategy, ZARecyclerViewItemVisibleHelper.OnItemVisibleListener onVisibleListener) {
        // Each call replaces any helper held earlier, and recording starts immediately.
        mHelper = new ZARecyclerViewItemVisibleHelper(recyclerView);
        mHelper.setDealStrategy(dealStrategy);
        mHelper.addListener(onVisibleListener);
        mHelper.startRecord(true);
    }

    /**
     * 添加首次统计埋点工具，处理策略为2
     *
     * @param layout            AppBarLayout
     * @param recyclerView      添加统计的RecyclerView
     * @param onVisibleListener 数据统计回调
     */
    public void addStatisticsHelper(AppBarLayout layout, RecyclerView recyclerView, ZARecyclerViewItemVisibleHelper.OnItemVisibleListener onVisibleListener) {
        // This AppBarLayout variant fixes the strategy at 2.
        mHelper = new ZARecyclerViewItemVisibleHelper(layout, recyclerView);
        mHelper.setDealStrategy(2);
        mHelper.addListener(onVisibleListener);
        mHelper.startRecord(true);
    }

    public void setPreloadLoadingStateListener(PreloadLoadingStateListener listener) {
        preloadLoadingStateListener = listener;
    }

    /**
     * Returns the largest entry, so {3, 7, 5} gives 7. Index 0 is read first, so the array must
     * hold at least one element.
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

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        // Turning load-more back on does not restore auto load-more, so it stays off after a
        // disable and re-enable until it is set again.
        if (!enabled) {
            // 禁用加载更多时同时关闭自动加载
            mEnableAutoLoadMore = false;
        }
        return super.setEnableLoadMore(enabled);
    }

    /*------------------------------------重写父类的刷新状态--------------------------------------------*/

    /**
     * 下拉刷新时状态
     */
    @Override
    protected void setStateRefreshing() {
        super.setStateRefreshing();
        if(preloadLoadingStateListener !=null){
            preloadLoadingStateListener.isLoading(true);
        }
        if(mHelper != null){
            // The reset here is followed by recordOnce when the refresh reaches RefreshFinish.
            mHelper.reset();
        }
    }

    /// 正在上拉加载中
    @Override
    protected void setStateLoading() {
        super.setStateLoading();
        if(preloadLoadingStateListener !=null){
            preloadLoadingStateListener.isLoading(true);
        }
    }

    /// 直接进入加载状态，之前不是加载中时通知开始加载
    @Override
    protected void setStateDirectLoading(boolean forceNotify) {
        // The state is read before super changes it, so the listener is told only when loading was
        // not already under way; entering from Loading sends nothing.
        RefreshState state = mState;//当前状态
        super.setStateDirectLoading(forceNotify);
        if (state != RefreshState.Loading && preloadLoadingStateListener !=null) {
            preloadLoadingStateListener.isLoading(true);
        }
    }


    /// 状态改变后刷新状态
    @Override
    protected void notifyStateChanged(RefreshState state) {
        // The old state is captured before super records the new one, so a repeated notification
        // for the same state triggers nothing.
        RefreshState state1 = mState;//当前状态
        super.notifyStateChanged(state);
        if (state1 != state) {
            // RefreshFinish and LoadFinish both end loading and record once; the two cancel states
            // only end loading.
            if(state == RefreshState.RefreshFinish){
                if (preloadLoadingStateListener != null) {
                    preloadLoadingStateListener.isLoading(false);
                }
                if (mHelper != null) {
                    mHelper.recordOnce();
                }
            }  else if (state == RefreshState.LoadFinish) {
                if (preloadLoadingStateListener != null) {
                    preloadLoadingStateListener.isLoading(false);
                }
                if (mHelper != null) {
                    mHelper.recordOnce();
                }
            } else if (state == RefreshState.PullDownCanceled) {
                if (preloadLoadingStateListener != null) {
                    preloadLoadingStateListener.isLoading(false);
                }
            } else if (state == RefreshState.PullUpCanceled) {
                if (preloadLoadingStateListener != null) {
                    preloadLoadingStateListener.isLoading(false);
                }
            }
        }
    }

    public void recordOnce() {
        // Throws unless addStatisticsHelper was called first.
        mHelper.recordOnce();
    }
}
