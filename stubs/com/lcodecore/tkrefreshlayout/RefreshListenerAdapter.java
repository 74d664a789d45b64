// Stand-in for com.lcodecore.tkrefreshlayout.RefreshListenerAdapter (TwinklingRefreshLayout pull-to-refresh library, not served by any registry).
package com.lcodecore.tkrefreshlayout;

/**
 * What a {@link TwinklingRefreshLayout} tells its listener; every method does nothing, so a
 * listener overrides only what it needs. onRefresh / onLoadMore start the work, and the listener
 * ends it with finishRefreshing() / finishLoadmore() on the layout.
 */
public abstract class RefreshListenerAdapter {

    public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    public void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    public void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    public void onFinishRefresh() {
    }

    public void onFinishLoadMore() {
    }

    /** A pull-down was let go before it reached the refresh height. */
    public void onRefreshCanceled() {
    }

    /** A pull-up was let go before it reached the load-more height. */
    public void onLoadmoreCanceled() {
    }
}
