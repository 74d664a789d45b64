/*
 * Requests the super-like product list from PayService through ZANetwork and reports the outcome
 * to IPayProductView. The view receives the response data on business success. It gets the same
 * failure call for business errors and for thrown errors.
 */
package com.talreren.meet.pay.super_like.presenter

import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.pay.common.entity.ProductEntity
import com.talreren.meet.pay.common.service.PayService
import com.talreren.meet.pay.common.view.IPayProductView
import com.talreren.network.ZANetwork

class PaySuperLikePresenter(private var mView: IPayProductView) {
    fun getSuperLikeProductList() {
        // The request is tied to the view's lifecycle provider.
        ZANetwork.with(mView.getLifecycleProvider())
                .api(ZANetwork.getService(PayService::class.java).getSuperLikeProductList())
                .callback(object : ZANetworkCallback<ZAResponse<ProductEntity>>() {
                    override fun onBusinessSuccess(response: ZAResponse<ProductEntity>) {
                        mView.getProductListSuccess(response.data)
                    }

                    // The error code and message are dropped, so the view cannot tell this failure
                    // apart from a thrown error.
                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        mView.getProductListFailed()
                    }

                    override fun onError(e: Throwable?) {
                        mView.getProductListFailed()
                    }

                })

    }
}
