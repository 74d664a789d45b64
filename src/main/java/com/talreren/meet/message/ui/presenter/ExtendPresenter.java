/*
 * Loads a relation's detail for an ExtendView and shows a loading indicator for the length of the
 * request. onBegin shows the loader on the view's context, and onEnd hides it. On success an
 * absolute end time is stamped on the entity before it is passed to getRelationDetailSuc. Both
 * network errors and business errors lead to showNetErrorView.
 */
package com.talreren.meet.message.ui.presenter;

import com.talreren.base.util.LoadingManager;
import com.talreren.business.profile.entity.RelationDetailEntity;
import com.talreren.business.profile.greet.ExtendView;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.meet.message.api.MessageService;
import com.talreren.network.ZANetwork;

public class ExtendPresenter {

    private ExtendView mView;

    public ExtendPresenter(ExtendView iView) {
        this.mView = iView;
    }

    public void getRelationDetail(long objectId, long relationId) {
        ZANetwork.with(mView.getLifecycleProvider())
                .api(ZANetwork.getService(MessageService.class).getRelationDetail(objectId, relationId))
                .callback(new ZANetworkCallback<ZAResponse<RelationDetailEntity>>() {
                    @Override
                    public void onBegin() {
                        super.onBegin();
                        LoadingManager.showLoading(mView.getContext());
                    }

                    @Override
                    public void onBusinessSuccess(ZAResponse<RelationDetailEntity> response) {
                        // endTime is the remaining seconds plus the current epoch seconds; for
                        // example, remainTime 3600 at now 1,700,000,000 gives 1,700,003,600.
                        response.data.setEndTime(response.data.getRemainTime() + System.currentTimeMillis() / 1000);
                        mView.getRelationDetailSuc(response.data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The super calls are kept so the base callback's handling runs before the
                        // error view is shown.
                        super.onError(e);
                        mView.showNetErrorView();
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMsg) {
                        super.onBusinessError(errorCode, errorMsg);
                        mView.showNetErrorView();
                    }

                    @Override
                    public void onEnd() {
                        // Hiding is done in onEnd rather than in the success or error handlers, so
                        // one place closes the loader opened in onBegin.
                        super.onEnd();
                        LoadingManager.hideLoading(mView.getContext());
                    }
                });
    }
}
