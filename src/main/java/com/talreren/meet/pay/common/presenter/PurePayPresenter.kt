/*
 * Runs a one-shot payment for a single product. pay() can first ask the server whether this
 * product was already paid within 24 hours. It then creates an order for the chosen channel and
 * passes the returned order data to the Alipay or WeChat Pay builder. All three requests are bound
 * to the view's lifecycle provider, and their callbacks show or hide the shared loading indicator
 * through the view's context. Outcomes reach IPurePayView as a repay dialog, pay success, failure
 * or cancel, a toast, or a request to finish the activity with an optional message.
 */
package com.talreren.meet.pay.common.presenter

import android.app.Activity
import com.talreren.android.ui.pay.view.IPurePayView
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ToastUtils
import com.talreren.business.constants.PageSource
import com.talreren.business.framework.pay.alipay.Alipay
import com.talreren.business.framework.pay.entity.AlipayOrder
import com.talreren.business.framework.pay.entity.BaseOrder
import com.talreren.business.framework.pay.entity.WechatPayOrder
import com.talreren.business.framework.pay.service.PayService
import com.talreren.business.framework.pay.wechat.WechatPay
import com.talreren.business.pay.ProductExtra
import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.R
import com.talreren.network.ZANetwork

/**
 * The constructor values are read when pay() and the callbacks run, not copied: check24Hour
 * decides whether the pre-check happens, mFormPage picks the pre-check request, payWay picks the
 * channel and mProductExtra supplies the product id.
 */
class PurePayPresenter(var iView: IPurePayView,
                       var check24Hour: Boolean,
                       var mFormPage: Int,
                       var mProductExtra: ProductExtra,
                       var payWay: Int) {

    fun pay() {
        // With check24Hour false the order is created at once; for example, check24Hour=false and
        // payWay=7 goes straight to createWechatPayOrder.
        if (check24Hour) {
            checkPayIn24Hours()
        } else {
            requestPay(payWay, mProductExtra.productID)
        }
    }

    private fun checkPayIn24Hours() {
        // Form page 1 is checked without a product id
        val observable = when (mFormPage) {
            1 -> ZANetwork.getService(PayService::class.java).hasPayIn24Hours(mFormPage)
            else -> ZANetwork.getService(PayService::class.java).hasPayIn24Hours(mFormPage, mProductExtra.productID)
        }
        // The loading indicator shown in onBegin is hidden in the hasPay, null-data,
        // business-error and network-error branches; when no prior payment is found, the next
        // request's onBegin shows it again.
        ZANetwork.with(iView.getLifecycleProvider()).api<ZAResponse<BaseOrder>>(observable)
                .callback(object : ZANetworkCallback<ZAResponse<BaseOrder>>() {
                    override fun onBegin() {
                        LoadingManager.showLoading(iView.getContext(), R.string.creating_order, false)
                    }

                    override fun onBusinessSuccess(response: ZAResponse<BaseOrder>) {
                        if (response.data != null) {
                            // A true hasPay means the server reports an earlier payment in the
                            // window, so the user sees windowContent instead of a new order being
                            // created.
                            if (response.data!!.hasPay) {
                                LoadingManager.hideLoading(iView.getContext())
                                iView.showRepayDialog(response.data!!.windowContent)
                            } else {
                                requestPay(payWay, mProductExtra.productID)
                            }
                        } else {
                            // A successful response with no data closes the screen without a
                            // message.
                            LoadingManager.hideLoading(iView.getContext())
                            iView.finishActivity(null)
                        }
                    }

                    override fun onBusinessError(errorCode: String, errorMessage: String) {
                        LoadingManager.hideLoading(iView.getContext())
                        iView.finishActivity(errorMessage)
                    }

                    override fun onError(e: Throwable) {
                        LoadingManager.hideLoading(iView.getContext())
                        // Transport failures show a fixed no-network string instead of the
                        // exception's text.
                        iView.finishActivity(iView.getContext().getString(R.string.no_network_connected))
                    }
                })
    }

    // Pay way 13 is Alipay, 7 is WeChat Pay
    private fun requestPay(payWay: Int, productId: Int) {
        // A payWay that matches neither branch starts no request, so no loading indicator appears
        // and the view gets no callback.
        when (payWay) {
            13 -> createAlipayOrder(productId)
            7 -> createWechatPayOrder(productId)
        }
    }

    private fun createAlipayOrder(productId: Int) {
        // The channel code sent to the server matches the payWay branch and is sent with the
        // current PageSource value.
        val observable = ZANetwork.getService(PayService::class.java).createAlipayOrder(13,
                PageSource.getSource(), productId)
        ZANetwork.with(iView.getLifecycleProvider()).api<ZAResponse<AlipayOrder>>(observable)
                .callback(mAlipayOrderCallback)
    }

    private fun createWechatPayOrder(productId: Int) {
        val observable = ZANetwork.getService(PayService::class.java).createWechatPayOrder(7,
                PageSource.getSource(), productId)
        ZANetwork.with(iView.getLifecycleProvider()).api<ZAResponse<WechatPayOrder>>(observable)
                .callback(mWechatPayOrderCallback)
    }

    /**
     * The order response can carry hasPay itself, so the repay dialog can appear here even when
     * the 24-hour pre-check was skipped.
     */
    private val mAlipayOrderCallback = object : ZANetworkCallback<ZAResponse<AlipayOrder>>() {
        override fun onBegin() {
            LoadingManager.showLoading(iView.getContext(), R.string.creating_order, false)
        }

        override fun onBusinessSuccess(response: ZAResponse<AlipayOrder>) {
            LoadingManager.hideLoading(iView.getContext())
            response.data?.let {
                if (it.hasPay) {
                    iView.showRepayDialog(it.windowContent)
                } else {
                    // The view's context is cast to Activity, so the view must supply an Activity
                    // context. The SDK result is forwarded as paySuccess, payFail with the status
                    // string, or payCancel.
                    Alipay.Builder(iView.getContext() as Activity)
                            .setOrderInfo(it.orderInfo)
                            .setOnPayListener(object : Alipay.OnAlipayListener {
                                override fun onPaySuccess() {
                                    iView.paySuccess()
                                }

                                override fun onPayError(status: String) {
                                    iView.payFail(status)
                                }

                                override fun onPayCancel() {
                                    iView.payCancel()
                                }
                            })
                            .build()
                            .requestPay()
                }
            }

        }

        override fun onBusinessError(errorCode: String, errorMessage: String) {
            super.onBusinessError(errorCode, errorMessage)
            LoadingManager.hideLoading(iView.getContext())
            if (errorCode.trim() == "-1301101") {
            }
            // A business error closes the screen with the server's message.
            iView.finishActivity(errorMessage)
        }

        override fun onEnd() {
            // onEnd hides the indicator and asks the view to finish with no message.
            LoadingManager.hideLoading(iView.getContext())
            iView.finishActivity(null)
        }
    }


    /**
     * Follows the Alipay callback's flow, but the order holds the fields the WeChat Pay builder
     * needs: app id, partner id, prepay id, package, nonce, timestamp and signature, each copied
     * into the matching setter.
     */
    private val mWechatPayOrderCallback = object : ZANetworkCallback<ZAResponse<WechatPayOrder>>() {
        override fun onBegin() {
            LoadingManager.showLoading(iView.getContext(), R.string.creating_order, false)
        }

        override fun onBusinessSuccess(response: ZAResponse<WechatPayOrder>) {
            LoadingManager.hideLoading(iView.getContext())
            response.data?.let {
                if (it.hasPay) {
                    iView.showRepayDialog(it.windowContent)
                } else {
                    WechatPay.Builder(iView.getContext() as Activity)
                            .setAppId(it.appid)
                            .setPartnerId(it.partnerid)
                            .setPrePayId(it.prepayid)
                            .setPackageValue(it.packageValue)
                            .setNonceStr(it.noncestr)
                            .setTimestamp(it.timestamp)
                            .setSign(it.sign)
                            .setWeChatPayCallback(object : WechatPay.WeChatPayCallback {
                                // Only failures come back through this callback, as a toast built
                                // from the string resource id the SDK passes in; the view's
                                // paySuccess and payCancel are never called on this path.
                                override fun onFail(messageId: Int) {
                                    ToastUtils.toast(iView.getContext(), iView.getContext().getString(messageId))
                                }
                            })
                            .build()
                            .requestPay()
                }
            }
        }

        override fun onBusinessError(errorCode: String, errorMessage: String) {
            super.onBusinessError(errorCode, errorMessage)
            LoadingManager.hideLoading(iView.getContext())
            if (errorCode.trim() == "-1301101") {
            }
            // A business error closes the screen with the server's message.
            iView.finishActivity(errorMessage)
        }

        override fun onEnd() {
            // onEnd hides the indicator and asks the view to finish with no message.
            LoadingManager.hideLoading(iView.getContext())
            iView.finishActivity(null)
        }
    }
}
