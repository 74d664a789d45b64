/*
 * Issues the two requests behind the extend dialog through ZANetwork, bound to the view's
 * lifecycle provider, and passes the results back to the ExtendDialogView. getExtendInfo hands the
 * reply data to getExtendSuc. extendTime shows the server's message as a toast and then calls
 * extendSuc. Only business success is handled here; other outcomes are left to ZANetworkCallback's
 * own handling.
 */
package com.talreren.meet.message.ui.presenter;

import com.talreren.base.util.ToastUtils;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.meet.message.api.MessageService;
import com.talreren.meet.message.ui.entity.ExtendEntity;
import com.talreren.meet.message.ui.view.ExtendDialogView;
import com.talreren.network.ZANetwork;

public class ExtendDialogPresenter {
    private ExtendDialogView mView;

    public ExtendDialogPresenter(ExtendDialogView view) {
        this.mView = view;
    }

    public void extendTime(long relationId) {
        ZANetwork.with(mView.getLifecycleProvider())
                .api(ZANetwork.getService(MessageService.class).extendTime(relationId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<ZAResponse.Data> response) {
                        // The toast is shown before extendSuc closes the dialog, and the text is
                        // the server's msg as returned.
                        ToastUtils.toast(mView.getContext(), response.data.msg);
                        mView.extendSuc();
                    }
                });
    }

    public void getExtendInfo(long objectId, long relationId) {
        ZANetwork.with(mView.getLifecycleProvider())
                .api(ZANetwork.getService(MessageService.class).getExtendInfo(objectId, relationId))
                .callback(new ZANetworkCallback<ZAResponse<ExtendEntity>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<ExtendEntity> response) {
                        mView.getExtendSuc(response.data);
                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }
}
