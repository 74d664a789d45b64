package com.talreren.common.widget.recycler_view.base;

import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.widget.recycler_view.SwipeListEntity;

import java.util.List;

/**
 * Model of a swipe list: requests pages by page number or by the last item's id, and keeps the
 * loaded items.
 */
public interface ISwipeBaseModel<E, T> {
  void getDataList(int pageIndex, int pageSize, ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> callback);

  void getDataList(String lastID, int pageSize, ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> callback);

  void resetData(SwipeListEntity<E> listEntity);

  void addData(SwipeListEntity<E> listEntity);

  List<E> getList();

  /**
   * Sets lastID from the loaded items.
   */
  void valuateLastID();

  void resetLastID();

  String getLastID();

  boolean isEmpty();
}
