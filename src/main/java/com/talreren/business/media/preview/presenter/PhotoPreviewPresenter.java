/*
 * Drives paged loading of a photo album: it builds a PhotoPreviewModel for the given user, asks it
 * for the page at pageIndex, and reports back to the view. A non-empty page advances the page
 * counter and is handed to the view along with the hasNext flag. Every outcome, including both
 * kinds of error, ends with onLoadFinish, so the view is always told the request ended.
 */
package com.talreren.business.media.preview.presenter;

import android.content.Context;

import com.talreren.business.R;
import com.talreren.business.media.preview.contract.IPhotoPreviewContract;
import com.talreren.business.media.preview.model.PhotoPreviewModel;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.widget.linear_view.entity.ResultEntity;
import com.talreren.log.LogUtils;
import com.talreren.network.entity.BaseEntity;
import com.talreren.zaloggo.utils.JsonUtils;

/**
 * <pre>
 *     desc  : 图片预览Presenter
 * </pre>
 */
public class PhotoPreviewPresenter<E extends BaseEntity> {
    private IPhotoPreviewContract.IView<E> iView;
    private IPhotoPreviewContract.IModel<E> iModel;
    /**
     * Starts at 1 and grows only after a page with items arrives, so a failed or empty request
     * retries the same page on the next loadData call.
     */
    private int pageIndex = 1;

    /**
     * 构造方法
     *
     * @param iView  View层接口
     * @param userId userId
     */
    public PhotoPreviewPresenter(IPhotoPreviewContract.IView iView, long userId, boolean isMyself) {
        this.iView = iView;
        this.iModel = new PhotoPreviewModel<>(iView);
        this.iModel.setUserId(userId);
        this.iModel.setMyself(isMyself);
    }

    /**
     * 加载数据
     *
     * @param context  context
     * @param pageSize pageSize
     */
    public void loadData(final Context context, final int pageSize, final boolean isOpenLoadMore) {
        if (iModel == null) {
            return;
        }
        iModel.getDataList(context, pageIndex, pageSize, new ZANetworkCallback<ZAResponse<ResultEntity<E>>>() {
            @Override
            public void onBusinessSuccess(ZAResponse<ResultEntity<E>> data) {
                // For example, page 1 with items moves pageIndex to 2 before the view receives the
                // list.
                if (data.data != null && data.data.list != null && data.data.list.size() > 0) {
                    pageIndex++;
                    LogUtils.d(JsonUtils.toJson(data.data));
                    iView.onLoadMoreData(data.data.list, data.data.hasNext);
                } else if (isOpenLoadMore) {
                    iView.onLoadNoData(context.getResources().getString(R.string.no_data), pageIndex);
                }
                iView.onLoadFinish();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                LogUtils.e(throwable);
                iView.onLoadFinish();
            }

            @Override
            public void onBusinessError(String code, String msg) {
                super.onBusinessError(code, msg);
                LogUtils.d(String.format("code: %1$s, msg: %2$s", code, msg));
                iView.onLoadFinish();
            }
        });
    }
}
