package com.talreren.common.widget.recycler_view.base;

/**
 * View side of a swipe list: the presenter tells it when a request has ended and reports the
 * result to its listener.
 */
public interface ISwipeBaseView {
  void onRefreshComplete();

  void onLoadMoreComplete();

  OnSwipeListener getSwipeListener();

  interface OnSwipeListener {
    void onLoadSuccess(boolean isRefresh, boolean isDataEmpty);

    /**
     * @param isNetworkSuccessAndBusinessError true when the server answered with a business error,
     *                                         false for a network failure
     */
    void onLoadFailed(boolean isRefresh, boolean isNetworkSuccessAndBusinessError);
  }
}
