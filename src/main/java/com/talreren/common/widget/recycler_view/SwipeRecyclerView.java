/*
 * A pull-to-refresh layout that builds its own inner RecyclerView and drives a
 * SwipeRecyclerViewPresenter. A refresh or load-more gesture sets the matching flag and asks the
 * presenter for the first or the next page. The presenter later calls onRefreshComplete or
 * onLoadMoreComplete, which clear the flag, end the layout's animation and hand the presenter's
 * list to the adapter. setPresenter must be called before any gesture: without a presenter the
 * request is skipped and the flag stays true.
 */
package com.talreren.common.widget.recycler_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;
import com.talreren.common.R;
import com.talreren.common.widget.recycler_view.base.ISwipeAdapter;
import com.talreren.common.widget.recycler_view.base.ISwipeBaseView;
import com.talreren.common.widget.refresh.ZARefreshLayout;

public class SwipeRecyclerView extends ZARefreshLayout implements ISwipeBaseView {
  private RecyclerView recyclerView;
  private SwipeRecyclerViewPresenter presenter;
  private boolean isRefreshing;
  private boolean isLoadingMore;
  private OnSwipeListener onSwipeListener;

  public SwipeRecyclerView(Context context) {
    this(context, null);
  }

  public SwipeRecyclerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    isRefreshing = false;
    isLoadingMore = false;
    // The same attrs go to the inner RecyclerView, so attributes set on this view in layout XML
    // also apply to the list. It gets the fixed id R.id.recyclerview and fills the layout.
    recyclerView = new RecyclerView(context, attrs);
    recyclerView.setId(R.id.recyclerview);
    recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    recyclerView.setLayoutManager(new FixOOBLinearLayoutManager(context));    // 默认
    addView(recyclerView);
    setTargetView(recyclerView);
  }

  @Override
  public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    super.onRefresh(refreshLayout);
    // This flag is cleared only in onRefreshComplete, which the presenter calls from both its
    // success and its failure paths.
    isRefreshing = true;
    if (presenter != null) {
      presenter.loadFirstPageData();
    }
  }

  @Override
  public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    super.onLoadMore(refreshLayout);
    isLoadingMore = true;
    if (presenter != null) {
      presenter.loadMoreData();
    }
  }

  @Override
  public void onRefreshComplete() {
    isRefreshing = false;
    finishRefreshing();
    updateView();
  }

  @Override
  public void onLoadMoreComplete() {
    isLoadingMore = false;
    finishLoadmore();
    updateView();
  }

  @Override
  public OnSwipeListener getSwipeListener() {
    return onSwipeListener;
  }

  /**
   * Passes the presenter's list object itself rather than a copy, so the adapter and the model
   * share one list. Nothing happens if there is no adapter or no presenter yet.
   */
  private void updateView() {
    RecyclerView.Adapter adapter = recyclerView.getAdapter();
    if (adapter != null && adapter instanceof ISwipeAdapter) {
      if (presenter != null) {
        ((ISwipeAdapter) adapter).setData(presenter.getList());
      }
    }
  }

  public boolean isRefreshing() {
    return isRefreshing;
  }

  public boolean isLoadingMore() {
    return isLoadingMore;
  }

  public void setPresenter(SwipeRecyclerViewPresenter presenter) {
    this.presenter = presenter;
  }

  public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
    this.onSwipeListener = onSwipeListener;
  }

  /**
   * This replaces the default FixOOBLinearLayoutManager installed in init.
   */
  public void setLayoutManager(RecyclerView.LayoutManager layout) {
    recyclerView.setLayoutManager(layout);
  }

  /**
   * Only an ISwipeAdapter, or null to clear the list, is accepted, because updateView delivers
   * data through ISwipeAdapter.setData. Any other adapter type throws IllegalStateException.
   */
  public void setAdapter(RecyclerView.Adapter adapter) {
    if (adapter == null
        || adapter instanceof ISwipeAdapter) {
      recyclerView.setAdapter(adapter);
    } else {
      throw new IllegalStateException("adapter must instanceof ISwipeAdapter");
    }
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  public RecyclerView.LayoutManager getLayoutManager() {
    return recyclerView.getLayoutManager();
  }
}
