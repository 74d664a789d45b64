package com.talreren.common.widget.recycler_view.base;

import java.util.List;

/**
 * Adapter of a swipe view: takes the presenter's whole list after every refresh or load-more.
 */
public interface ISwipeAdapter<E> {
  void setData(List<E> data);
}
