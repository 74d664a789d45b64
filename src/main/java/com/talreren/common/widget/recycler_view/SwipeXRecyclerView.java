/*
 * A DragRecyclerView version of the same swipe list. It is wired through an OnLoadListener instead
 * of wrapping a separate RecyclerView. A pull or load-more sets a flag and asks the presenter for
 * data. The completion methods clear the flag, end the drag state, turn load-more on or off from
 * the presenter's hasNext, and give the adapter the presenter's list. Those completion methods
 * call the presenter directly, so a presenter must be set before any load completes.
 */
package com.talreren.common.widget.recycler_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.talreren.base.widget.recyclerview.DragRecyclerView;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener;
import com.talreren.common.widget.recycler_view.base.ISwipeAdapter;
import com.talreren.common.widget.recycler_view.base.ISwipeBaseView;

public class SwipeXRecyclerView extends DragRecyclerView implements ISwipeBaseView {
  private SwipeRecyclerViewPresenter presenter;
  private boolean isRefreshing;
  private boolean isLoadMoreing;
  private OnSwipeListener onSwipeListener;

  public SwipeXRecyclerView(Context context) {
    this(context, null);
  }

  public SwipeXRecyclerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SwipeXRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    isRefreshing = false;
    isLoadMoreing = false;
    // This is the default layout manager. The inherited setLayoutManager can replace it.
    setLayoutManager(new FixOOBLinearLayoutManager(context));    // 默认
    setOnLoadListener(new OnLoadListener() {
      @Override
      public void onRefresh() {
        isRefreshing = true;
        if (presenter != null) {
          presenter.loadFirstPageData();
        }
      }

      @Override
      public void onLoadMore() {
        isLoadMoreing = true;
        if (presenter != null) {
          presenter.loadMoreData();
        }
      }
    });
  }

  @Override
  public void onRefreshComplete() {
    isRefreshing = false;
    reset();
    // The presenter's callback has already updated hasNext when this runs. An empty first page or
    // a false hasNext turns load-more off, and a later refresh can turn it back on.
    setLoadMoreEnable(presenter.isHasNext());
    updateView();
  }

  @Override
  public void onLoadMoreComplete() {
    isLoadMoreing = false;
    refreshComplete();
    // A load-more that returns an empty page sets hasNext to false, so load-more is turned off
    // here.
    setLoadMoreEnable(presenter.isHasNext());
    updateView();
  }

  public boolean isRefreshing() {
    return isRefreshing;
  }

  public boolean isLoadMoreing() {
    return isLoadMoreing;
  }

  @Override
  public OnSwipeListener getSwipeListener() {
    return onSwipeListener;
  }

  /**
   * This passes the presenter's list object itself, so the adapter and the model share it. Nothing
   * happens if there is no adapter or no presenter yet.
   */
  private void updateView() {
    RecyclerView.Adapter adapter = getAdapter();
    if (adapter != null && adapter instanceof ISwipeAdapter) {
      if (presenter != null) {
        ((ISwipeAdapter) adapter).setData(presenter.getList());
      }
    }
  }

  public void setPresenter(SwipeRecyclerViewPresenter presenter) {
    this.presenter = presenter;
  }

  public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
    this.onSwipeListener = onSwipeListener;
  }

  /**
   * This overrides RecyclerView.setAdapter, so every adapter set on this view must implement
   * ISwipeAdapter, or be null. Any other type throws IllegalStateException.
   */
  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    if (adapter == null
        || adapter instanceof ISwipeAdapter) {
      super.setAdapter(adapter);
    } else {
      throw new IllegalStateException("adapter must instanceof ISwipeAdapter");
    }
  }
}
