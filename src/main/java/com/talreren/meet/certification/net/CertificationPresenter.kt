/*
 * Presenter for face verification with two server calls. getTencentVerifyData fetches start data
 * and hands its nested start object to the view. faceVerifyComplete fetches the comparison result
 * and passes it to compareFromNet. Both requests are tied to the view's lifecycleProvider.
 * getTencentVerifyData hides the loading indicator for the given context on success and on both
 * failure paths.
 */
package com.talreren.meet.certification.net

import android.content.Context

import com.talreren.base.util.LoadingManager
import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.certification.tencentfacelive.TencentFaceStartEntity
import com.talreren.network.ZANetwork

class CertificationPresenter(mainView: ICertificationContract.IView) : ICertificationContract.IPresenter {
    private val mMainView: ICertificationContract.IView = mainView

    /** 获取验证数据，用于对接腾讯云进行人脸识别认证 */
    override fun getTencentVerifyData(context: Context) {
        ZANetwork.with(mMainView.lifecycleProvider)
                .api(ZANetwork.getService(CertificationService::class.java).verifySubmit())
                .callback(object : ZANetworkCallback<ZAResponse<TencentFaceStartEntity>>() {
                    override fun onBusinessSuccess(response: ZAResponse<TencentFaceStartEntity>?) {
                        // If data or tecentFaceStartVo is null, the view gets no callback, but the
                        // loading indicator is still hidden below.
                        if (response?.data != null) {
                            response.data.tecentFaceStartVo?.let { mMainView.getVerifyDataSuccess(it) }
                        }
                        LoadingManager.hideLoading(context)
                    }

                    // The failure paths call super first and then hide the loading indicator, so
                    // loading ends however the request finishes.
                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        super.onBusinessError(errorCode, errorMessage)
                        LoadingManager.hideLoading(context)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        LoadingManager.hideLoading(context)
                    }
                })
    }
    /**人脸识别操作完成后，从服务端获取比对结果并返回
     */
    override fun faceVerifyComplete() {
        ZANetwork.with(mMainView.lifecycleProvider).api(ZANetwork.getService(CertificationService::class.java).faceVerifyComplete())
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>?) {
                        // Passes data through even when it is null. This request overrides only
                        // success and does no loading cleanup.
                        mMainView.compareFromNet(response?.data)
                    }
                })
    }
}
