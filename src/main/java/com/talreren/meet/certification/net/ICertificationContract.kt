/*
 * MVP contract for certification. The presenter answers the view through getVerifyDataSuccess with
 * start data, and through compareFromNet with the comparison result.
 */
package com.talreren.meet.certification.net

import android.content.Context

import com.talreren.base.frame.view.BaseView
import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.certification.tencentfacelive.TencentFaceStartEntity

interface ICertificationContract {

    interface IView : BaseView {
        /** 处理服务端返回的人脸识别比对结果 */
        fun compareFromNet(data: ZAResponse.Data?)
        /** 人脸识别前获取验证数据 */
        fun getVerifyDataSuccess(data: TencentFaceStartEntity.ObjectTencentFaceStartVo)

    }

    interface IPresenter {

        /**
         * CertificationPresenter uses this context only to hide its loading indicator when the
         * request ends.
         */
        open fun getTencentVerifyData(context: Context)

        /**
         * 人脸识别认证完成后从服务端获取比对结果
         */
        fun faceVerifyComplete()
    }
}
