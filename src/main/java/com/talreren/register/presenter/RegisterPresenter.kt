/*
 * Sends the registration flow's network calls and passes the results to RegisterView. Each method
 * builds a RegisterService request, binds it to the view's lifecycleProvider through
 * ZANetwork.with, and may attach an anonymous ZANetworkCallback that turns a business success or
 * error into a view call. Only the base-info step reports failures back, the photo request reports
 * only success, and the location report does nothing with its reply.
 */
package com.talreren.register.presenter

import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.common.media_manager.entity.UploadPhotoEntity
import com.talreren.network.ZANetwork
import com.talreren.register.RegisterEntity
import com.talreren.register.service.RegisterService
import com.talreren.register.view.RegisterView

/**
 * Holds only the view and stores no request state, so the calls can be made in any order and
 * repeated.
 */
class RegisterPresenter(private val mRegisterView: RegisterView) {

    fun registerBaseInfo(step: Int, nickName: String? = null, sex: Int? = null,
                         birthday: Long? = null, currLocation: Long? = null, picId: String? = null)
    {
        mRegisterView.lifecycleProvider.let {
            ZANetwork.with(it)
                    .api(ZANetwork.getService(RegisterService::class.java)
                            .registerBaseInfo(step, nickName, sex, birthday, currLocation,  picId))
                    .callback(object : ZANetworkCallback<ZAResponse<RegisterEntity>>(){
                        override fun onBusinessSuccess(response: ZAResponse<RegisterEntity>?) {
                            // A success whose data is null calls neither onStepCommitSuccess nor
                            // onStepCommitFail, so the view gets no signal in that case.
                            if (response?.data != null) {
                                mRegisterView.onStepCommitSuccess(response.data!!.nextStep)
                            }
                        }

                        override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                            mRegisterView.onStepCommitFail(errorCode, errorMessage)
                        }
                    })
        }
    }

    /**
     * 获取注册头像照片列表
     */
    fun getPhotos() {
        mRegisterView.lifecycleProvider.let {
            ZANetwork.with(it)
                    .api(ZANetwork.getService(RegisterService::class.java).getPhotos())
                    .callback(object : ZANetworkCallback<ZAResponse<UploadPhotoEntity>>() {
                        override fun onBusinessSuccess(response: ZAResponse<UploadPhotoEntity>?) {
                            if (response?.data != null) {
                                mRegisterView.onGetPhotoSuccess(response.data!!.photos)
                            }
                        }
                    })
        }
    }

    /**
     * 提交经纬度
     */
    fun reportMemberAction(longitude: String?, latitude: String?, getuiCid: String) {
        mRegisterView.lifecycleProvider.let {
            // No callback is given, so this presenter does nothing with the reply.
            ZANetwork.with(it)
                    .api(ZANetwork.getService(RegisterService::class.java).memberActionReport(longitude, latitude, getuiCid))
                    .callback(null)
        }
    }
}
