package com.talreren.common.widget.recycler_view.base;

import java.util.List;

/**
 * Presenter of a swipe list: the view asks it for the first page or the next one, and reads the
 * loaded list from it.
 */
public interface ISwipeBasePresenter<E> {
  void loadFirstPageData();

  void loadMoreData();

  List<E> getList();
}
