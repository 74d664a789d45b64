/*
 * Fetches one page of the photo album through the Retrofit service. It uses the own-album endpoint
 * when the myself flag is set, and otherwise the other-user endpoint with userId. The request is
 * bound to the view's lifecycle provider, and its result goes straight to the caller's callback.
 * userId and the flag must be set before getDataList is called.
 */
package com.talreren.business.media.preview.model;

import android.content.Context;

import com.talreren.business.media.preview.api_service.MediaService;
import com.talreren.business.media.preview.contract.IPhotoPreviewContract;
import com.talreren.business.media.preview.entity.MediaInfo;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.widget.linear_view.entity.ResultEntity;
import com.talreren.network.ZANetwork;

/**
 * <pre>
 *     desc  : PhotoPreviewModel
 * </pre>
 */
public class PhotoPreviewModel<E> implements IPhotoPreviewContract.IModel<MediaInfo> {
    public long userId;
    /**
     * Defaults to false, so without a call to setMyself the other-user endpoint is used.
     */
    private boolean isMyself = false;
    public IPhotoPreviewContract.IView<E> iView;

    /**
     * 构造方法
     *
     * @param iView View层接口
     */
    public PhotoPreviewModel(IPhotoPreviewContract.IView<E> iView) {
        this.iView = iView;
    }

    @Override
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public void setMyself(boolean myself) {
        isMyself = myself;
    }

    @Override
    public boolean isMyself() {
        return isMyself;
    }

    @Override
    public void getDataList(Context context, int page, int pageSize, ZANetworkCallback<ZAResponse<ResultEntity<MediaInfo>>> callback) {
        if (isMyself) {
            // The own-album request carries only the paging fields, so userId is ignored on this
            // path.
            ZANetwork.with(iView.getLifecycleProvider())
                    .api(ZANetwork.getService(MediaService.class).getMyselfPhotoAlbum(page, pageSize))
                    .callback(callback);
        } else {
            ZANetwork.with(iView.getLifecycleProvider())
                    .api(ZANetwork.getService(MediaService.class).getPhotoAlbum(userId, page, pageSize))
                    .callback(callback);
        }
    }
}
