/*
 * Starts a face verification by looking up TencentCloudFaceProvider through ARouter, copying this
 * object's options onto it and opening the service. Its own callback wraps the caller's
 * resultCallback: every outcome is forwarded, and each failure kind is also reported to the server
 * through DataSystem as an exception log. Options are set with chained setters before
 * startMotionPage, and showToast maps SDK error codes to a toast message.
 */
package com.talreren.meet.certification.tencentfacelive

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.contants.WbFaceVerifyResult
import com.webank.facelight.tools.WbCloudFaceVerifySdk
import com.talreren.base.util.ToastUtils
import com.talreren.lib.datasystem.DataSystem
import com.talreren.lib.qms.api.ZAQMSFormat

class TencentCloudMotion(private val context: Context, val certificateSrc: Int, val tencentMotionType: Boolean):
        IMotion<WbCloudFaceVerifySdk.InputData, TencentCloudFaceResultCallback> {

    // 是否展示成功页面
    private var isShowSuccess = false

    // 是否展示失败页面
    private var isShowFail = false

    // 是否录制视频 默认开启录制视频
    private var isRecordVideo = true

    // 是否开启照片、视频一致性检测
    private var isVideoCheck = false

    // 是否开启动作活体，默认不开活体
    private var isEnableCloseEyes = false

    // 设置是否播放提示语音
    private var isPlayVoice = true

    // 设置页面主题颜色，默认黑色
    private var color = "black"

    // 设置1 v N的对比类型，默认身份证比对模式 idCard
    private var compareType = "idCard"

    /**
     * These setters mirror the provider's: each stores one option and returns this, and calling
     * one with no argument restores its default.
     */
    fun showSuccess(isShowSuccess: Boolean = false): TencentCloudMotion{
        this.isShowSuccess = isShowSuccess
        return this
    }

    fun showFail(isShowFail: Boolean = false): TencentCloudMotion{
        this.isShowFail = isShowFail
        return this
    }

    fun recordVideo(isRecordVideo: Boolean = true): TencentCloudMotion{
        this.isRecordVideo = isRecordVideo
        return this
    }

    fun videoCheck(isVideoCheck:Boolean = false): TencentCloudMotion{
        this.isVideoCheck = isVideoCheck
        return this
    }

    fun enableCloseEyes(isEnableCloseEyes:Boolean = false): TencentCloudMotion{
        this.isEnableCloseEyes = isEnableCloseEyes
        return this
    }

    fun playVoice(isPlayVoice:Boolean = true): TencentCloudMotion{
        this.isPlayVoice = isPlayVoice
        return this
    }

    fun colorValue(color:String = "black"): TencentCloudMotion{
        this.color = color
        return this
    }

    fun compareType(compareType:String = "idCard"): TencentCloudMotion{
        this.compareType = compareType
        return this
    }

    override fun startMotionPage(
        inputData: WbCloudFaceVerifySdk.InputData,
        resultCallback: TencentCloudFaceResultCallback?
    ) {
        // ARouter hands back a shared provider instance, so every option is copied onto it here
        // each time instead of relying on what an earlier caller left set. If the lookup yields
        // null or another type, the as? cast gives null, nothing runs and resultCallback is never
        // called.
        val tencentCloudFaceProvider =
            ARouter.getInstance().build("/module_certification/tencentfacelive/TencentCloudFaceRouter").navigation()
                as? TencentCloudFaceProvider
        // The final showFail(true) and showSuccess(true) override the values copied just before
        // them, so both pages are enabled whatever this object's showSuccess and showFail were set
        // to.
        tencentCloudFaceProvider?.showSuccess(isShowSuccess)
            ?.showFail(isShowFail)
            ?.recordVideo(isRecordVideo)
            ?.videoCheck(isVideoCheck)
            ?.enableCloseEyes(isEnableCloseEyes)
            ?.playVoice(isPlayVoice)
            ?.colorValue(color)
            ?.compareType(compareType)
            ?.showFail(true)
            ?.showSuccess(true)
            ?.openCloudFaceService(context, inputData, object : TencentCloudFaceResultCallback{
                // Each outcome is forwarded to resultCallback first; the three failure methods
                // then also send an exception log carrying the error's desc to the server, while
                // success is only forwarded.
                override fun compareSuccess(result: WbFaceVerifyResult) {
                    resultCallback?.compareSuccess(result)
                }

                override fun compareFailed(error: WbFaceError) {
                    resultCallback?.compareFailed(error)
                    DataSystem.toServer(ZAQMSFormat
                            .getExceptionLog(
                                    error.desc,
                                    "活体检测失败", 0))
                }

                override fun motionFailed(error: WbFaceError) {
                    resultCallback?.motionFailed(error)
                    DataSystem.toServer(ZAQMSFormat
                            .getExceptionLog(
                                    error.desc,
                                    "活体检测失败", 0))
                }

                override fun onLoginFailed(error: WbFaceError) {
                    resultCallback?.onLoginFailed(error)
                    DataSystem.toServer(ZAQMSFormat
                            .getExceptionLog(
                                    error.desc,
                                    "活体检测失败", 0))
                }

            })
    }

    /**
     * Codes 11000, 11001 and 11003 through 11007 all show the same fixed failure text; any other
     * code shows the SDK's own desc, e.g. code 11002 falls to the else branch.
     */
    fun showToast(error: WbFaceError){
        when (error.code) {
            "11000" -> {
                ToastUtils.toast(context,"认证失败")
            }
            "11001" -> {
                ToastUtils.toast(context,"认证失败")
            }
            "11003" -> {
                ToastUtils.toast(context,"认证失败")
            }
            "11004" -> {
                ToastUtils.toast(context,"认证失败")
            }
            "11005" -> {
                ToastUtils.toast(context,"认证失败")
            }
            "11006" -> {
                ToastUtils.toast(context,"认证失败")
            }
            "11007" -> {
                ToastUtils.toast(context,"认证失败")
            }
            else -> {
                ToastUtils.toast(context,error.desc)
            }
        }
    }
}
