/*
 * Holds the rows behind a swipe list and the cursor used to page it. resetData replaces the
 * contents after a first-page load, addData appends a later page, and addData2Top puts entries in
 * front while keeping their order. resetData and addData then call valuateLastID. It is empty
 * here, so a subclass overrides it to set lastID from the current list before the next cursor
 * request.
 */
package com.talreren.common.widget.recycler_view;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.common.widget.recycler_view.base.ISwipeBaseModel;

import java.util.List;

public abstract class ASwipeRecyclerViewModel<E, T> implements ISwipeBaseModel<E, T> {
  protected String lastID;
  protected ZAArray<E> list;
  private LifecycleProvider<T> lifecycleProvider;

  public ASwipeRecyclerViewModel(LifecycleProvider<T> lifecycleProvider) {
    this.lifecycleProvider = lifecycleProvider;
    list = new ZAArray<>();
  }

  public LifecycleProvider<T> getLifecycleProvider() {
    return lifecycleProvider;
  }

  public void resetData(SwipeListEntity<E> listEntity) {
    list.clear();
    if (listEntity != null && !CollectionUtils.isEmpty(listEntity.list)) {
      list.addAll(listEntity.list);
    }
    valuateLastID();
  }

  public void addData(SwipeListEntity<E> listEntity) {
    if (listEntity != null && !CollectionUtils.isEmpty(listEntity.list)) {
      list.addAll(listEntity.list);
    }
    valuateLastID();
  }

  public void addData2Top(SwipeListEntity<E> listEntity) {
    if (listEntity != null && !CollectionUtils.isEmpty(listEntity.list)) {
      // Walking the incoming list backwards and inserting each item at index 0 keeps its order:
      // [a, b] put onto [c] gives [a, b, c]. Unlike the other two methods, this one does not call
      // valuateLastID.
      for (int i = listEntity.list.size() - 1; i >= 0; i--) {
        list.add(0, listEntity.list.get(i));
      }
    }
  }

  @Override
  public List<E> getList() {
    return list;
  }

  @Override
  public void valuateLastID() {
  }

  public void resetLastID() {
    lastID = null;
  }

  @Override
  public String getLastID() {
    return lastID;
  }

  @Override
  public boolean isEmpty() {
    return CollectionUtils.isEmpty(list);
  }

}
