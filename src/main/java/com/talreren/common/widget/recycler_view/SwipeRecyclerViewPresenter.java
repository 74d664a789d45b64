/*
 * Runs paging between a swipe list view and its model. loadFirstPageData and loadMoreData ask the
 * model for a page, either by page number or by a lastID cursor, and pass a callback. On success
 * the callback first updates pageIndex and hasNext, then resets or appends the model's data and
 * tells the view the load is complete. On failure it only tells the view the load is complete, and
 * leaves the data as it was. Both paths then report the outcome to the view's OnSwipeListener
 * through callViewListener.
 */
package com.talreren.common.widget.recycler_view;

import com.talreren.base.util.CollectionUtils;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.widget.recycler_view.base.ISwipeBaseModel;
import com.talreren.common.widget.recycler_view.base.ISwipeBasePresenter;
import com.talreren.common.widget.recycler_view.base.ISwipeBaseView;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

public class SwipeRecyclerViewPresenter<E extends BaseEntity, T>
    implements ISwipeBasePresenter<E> {

  protected ISwipeBaseView iView;
  protected ISwipeBaseModel<E, T> iModel;

  /**
   * The page the next load-more asks for in page-number mode. A successful non-empty refresh
   * leaves it at 2.
   */
  protected int pageIndex = 1;
  /**
   * Becomes false when a response comes back empty. Otherwise it takes the server's hasNext flag.
   */
  protected boolean hasNext = true;
  protected int pageSize = 15;
  /**
   * Only refresh failures follow these two toast switches. Load-more failures always pass to the
   * superclass handlers.
   */
  private boolean isShowErrorToast = false;
  protected boolean isShowBusinessErrorToast = true;
  private GetDataType getDataType;

  public enum GetDataType {
    PAGE_INDEX, LAST_ID
  }

  public SwipeRecyclerViewPresenter(ISwipeBaseView iView, ISwipeBaseModel<E, T> iModel) {
    this.iView = iView;
    this.iModel = iModel;
    this.getDataType = GetDataType.PAGE_INDEX;
  }

  public void useLastIDType() {
    setGetDataType(GetDataType.LAST_ID);
  }

  public void usePageIndexType() {
    setGetDataType(GetDataType.PAGE_INDEX);
  }

  /**
   * 获取数据时采用 lastID 或 pageIndex 方式
   */
  public void setGetDataType(GetDataType getDataType) {
    this.getDataType = getDataType;
  }

  public void setPageSize(int pageSize) {
    // A size of zero or less is ignored, and the previous value stays (15 by default).
    if (pageSize <= 0) return;
    this.pageSize = pageSize;
  }

  public void setShowErrorToast(boolean showErrorToast) {
    this.isShowErrorToast = showErrorToast;
  }

  public void loadFirstPageData() {
    if (iModel == null) {
      return;
    }
    ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> refreshCallback = getRefreshCallback();
    if (getDataType == GetDataType.PAGE_INDEX) {
      // Page-number mode always asks for page 1, whatever pageIndex holds. The refresh callback
      // then resets pageIndex.
      iModel.getDataList(1, pageSize, refreshCallback);
    } else {
      // Cursor mode clears the model's cursor before reading it, so the first request uses
      // whatever getLastID returns after the reset.
      iModel.resetLastID();
      iModel.getDataList(iModel.getLastID(), pageSize, refreshCallback);
    }
  }

  public void loadMoreData() {
    if (iModel == null) {
      return;
    }
    ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> loadMoreDataCallback = getLoadMoreCallback();
    if (getDataType == GetDataType.PAGE_INDEX) {
      // This method does not read hasNext itself. SwipeXRecyclerView uses hasNext to turn
      // load-more off.
      iModel.getDataList(pageIndex, pageSize, loadMoreDataCallback);
    } else {
      iModel.getDataList(iModel.getLastID(), pageSize, loadMoreDataCallback);
    }
  }

  /**
   * These two methods can be overridden, so a subclass can supply its own callback handling.
   */
  protected ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> getRefreshCallback() {
    return new RefreshCallback();
  }

  protected ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> getLoadMoreCallback() {
    return new LoadMoreCallback();
  }

  /**
   * 获得装载数据的list
   * @return list
   */
  public List<E> getList() {
    return iModel.getList();
  }

  public class RefreshCallback extends ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> {

    @Override
    public void onBusinessSuccess(ZAResponse<SwipeListEntity<E>> listEntityBaseEntity) {
      // Example: a refresh returns a non-empty page with hasNext true, so pageIndex goes 1 → 2 and
      // the next loadMoreData asks for page 2. An empty or missing page leaves pageIndex at 1 and
      // sets hasNext to false.
      pageIndex = 1;
      if (listEntityBaseEntity.data == null
          || CollectionUtils.isEmpty(listEntityBaseEntity.data.list)) {
        hasNext = false;
      } else {
        pageIndex++;
        hasNext = listEntityBaseEntity.data.hasNext;
      }
      // The paging state is updated before this call because the view's completion handler reads
      // isHasNext. SwipeXRecyclerView uses it to turn load-more on or off.
      loadFirstPageDataSuccess(listEntityBaseEntity.data);
      callViewListener(true, true, iModel.isEmpty(), false);
    }

    @Override
    public void onError(Throwable throwable) {
      if (isShowErrorToast) {
        super.onError(throwable);
      }
      // The model is not touched, so isEmpty reports the rows from before this refresh.
      iView.onRefreshComplete();
      callViewListener(false, true, iModel.isEmpty(), false);
    }

    @Override
    public void onBusinessError(String code, String desc) {
      if (isShowBusinessErrorToast) {
        super.onBusinessError(code, desc);
      }
      iView.onRefreshComplete();
      // The last argument true marks a request that reached the server but got a business error
      // back.
      callViewListener(false, true, iModel.isEmpty(), true);
    }
  }

  public class LoadMoreCallback extends ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> {

    @Override
    public void onBusinessSuccess(ZAResponse<SwipeListEntity<E>> listEntityBaseEntity) {
      if (listEntityBaseEntity.data == null
          || CollectionUtils.isEmpty(listEntityBaseEntity.data.list)) {
        // pageIndex only advances when the page had rows. If page 3 comes back empty, pageIndex
        // stays 3 and hasNext becomes false.
        hasNext = false;
      } else {
        pageIndex++;
        hasNext = listEntityBaseEntity.data.hasNext;
      }
      loadMoreDataSuccess(listEntityBaseEntity.data);
      callViewListener(true, false, iModel.isEmpty(), false);
    }

    @Override
    public void onError(Throwable throwable) {
      super.onError(throwable);
      iView.onLoadMoreComplete();
      callViewListener(false, false, iModel.isEmpty(), false);
    }

    @Override
    public void onBusinessError(String code, String desc) {
      super.onBusinessError(code, desc);
      iView.onLoadMoreComplete();
      callViewListener(false, false, iModel.isEmpty(), true);
    }
  }

  /**
   * A subclass that overrides this must still call onRefreshComplete. Otherwise the view's flag
   * and animation are never ended.
   */
  protected void loadFirstPageDataSuccess(SwipeListEntity<E> listEntityBaseEntity) {
    iModel.resetData(listEntityBaseEntity);
    iView.onRefreshComplete();
  }

  protected void loadMoreDataSuccess(SwipeListEntity<E> listEntityBaseEntity) {
    iModel.addData(listEntityBaseEntity);
    iView.onLoadMoreComplete();
  }

  /**
   * The listener gets isDataEmpty only on success, and the business-error flag only on failure. If
   * no listener is set, nothing is reported.
   */
  protected void callViewListener(boolean isSuccess,
                                  boolean isRefresh,
                                  boolean isDataEmpty,
                                  boolean isNetworkSuccessAndBusinessError) {
    ISwipeBaseView.OnSwipeListener swipeListener = iView.getSwipeListener();
    if (swipeListener != null) {
      if (isSuccess) {
        swipeListener.onLoadSuccess(isRefresh, isDataEmpty);
      } else {
        swipeListener.onLoadFailed(isRefresh, isNetworkSuccessAndBusinessError);
      }
    }
  }

  /**
   * 判断刷新和加载更多之后是否还有数据
   *
   * @return true:还有数据可以刷新 false:没有数据可以刷新了
   */
  public boolean isHasNext() {
    return hasNext;
  }

}
