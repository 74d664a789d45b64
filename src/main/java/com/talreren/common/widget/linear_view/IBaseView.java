/*
 * Callbacks signalling that a refresh or load-more has finished.
 */
package com.talreren.common.widget.linear_view;

/**
 * 刷新与加载更多完成的回调
 */

public interface IBaseView {

    void onRefreshComplete();

    void onLoadMoreComplete();
}
