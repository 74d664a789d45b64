/*
 * Loads the VIP product list over the network and reports the outcome to the view. The request is
 * tied to the view's lifecycle provider. Success passes the response data to
 * getProductListSuccess, and both a business error and a transport failure end in
 * getProductListFailed.
 */
package com.talreren.meet.pay.vip.presenter

import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.pay.common.entity.ProductEntity
import com.talreren.meet.pay.common.service.PayService
import com.talreren.meet.pay.common.view.IPayProductView
import com.talreren.network.ZANetwork

class PayVipPresenter(
    private var mView: IPayProductView
) {
    fun getVipProductList() {
        ZANetwork.with(mView.getLifecycleProvider())
            .api(ZANetwork.getService(PayService::class.java).getVipProductList())
            .callback(object : ZANetworkCallback<ZAResponse<ProductEntity>>() {
                override fun onBusinessSuccess(response: ZAResponse<ProductEntity>) {
                    mView.getProductListSuccess(response.data)
                }

                // The error code and message are dropped; the view only learns that loading
                // failed.
                override fun onBusinessError(code: String, message: String) {
                    mView.getProductListFailed()
                }

                override fun onError(throwable: Throwable) {
                    mView.getProductListFailed()
                }
            })
    }
}
