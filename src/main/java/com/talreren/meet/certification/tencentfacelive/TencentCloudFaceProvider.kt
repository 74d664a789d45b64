/*
 * Runs a face verification through WbCloudFaceVerifySdk. Chained setters fill the option fields,
 * and openCloudFaceService packs those options and the InputData into a Bundle, initialises the
 * SDK and starts verification once login succeeds. The SDK's finish and login-failure listeners
 * hand off to onLoginSuccessAndFinish and onLoginFailed, which log the outcome and pick one
 * TencentCloudFaceResultCallback method. As an ARouter IProvider it is kept as one instance per
 * path, so options persist between calls until a setter changes them.
 */
package com.talreren.meet.certification.tencentfacelive

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.contants.WbFaceVerifyResult
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener
import com.webank.facelight.tools.WbCloudFaceVerifySdk
import com.talreren.log.LogUtils
import java.io.Serializable

@Route(path = "/module_certification/tencentfacelive/TencentCloudFaceRouter")
class TencentCloudFaceProvider : IProvider {
    // 是否展示成功页面
    private var isShowSuccess = false

    // 是否展示失败页面
    private var isShowFail = false

    // 是否录制视频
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
     * Each setter stores one option and returns this so calls can be chained; calling a setter
     * with no argument restores that option's default, e.g. showSuccess() sets isShowSuccess back
     * to false.
     */
    fun showSuccess(isShowSuccess:Boolean = false): TencentCloudFaceProvider {
        this.isShowSuccess = isShowSuccess
        return this
    }
    fun showFail(isShowFail:Boolean = false): TencentCloudFaceProvider {
        this.isShowFail = isShowFail
        return this
    }
    fun recordVideo(isRecordVideo:Boolean = true): TencentCloudFaceProvider {
        this.isRecordVideo = isRecordVideo
        return this
    }

    fun videoCheck(isVideoCheck:Boolean = false): TencentCloudFaceProvider {
        this.isVideoCheck = isVideoCheck
        return this
    }

    fun enableCloseEyes(isEnableCloseEyes:Boolean = false): TencentCloudFaceProvider {
        this.isEnableCloseEyes = isEnableCloseEyes
        return this
    }
    fun playVoice(isPlayVoice:Boolean = true): TencentCloudFaceProvider {
        this.isPlayVoice = isPlayVoice
        return this
    }
    fun colorValue(color:String = "black"): TencentCloudFaceProvider {
        this.color = color
        return this
    }
    fun compareType(compareType:String = "idCard"): TencentCloudFaceProvider {
        this.compareType = compareType
        return this
    }

    /**
     * Options are read at call time, so the setters must run before this; results arrive only
     * through the callback.
     */
    fun openCloudFaceService(context: Context, inputData: WbCloudFaceVerifySdk.InputData, tencentCloudFaceResultCallback: TencentCloudFaceResultCallback?) {
        val bundle = Bundle()
        // The cast throws ClassCastException if the InputData instance isn't Serializable, before
        // the SDK is touched.
        bundle.putSerializable("inputData", inputData as Serializable) // 传入参数
        // 是否显示成功页面
        bundle.putBoolean("showSuccessPage", isShowSuccess)
        // 是否显示失败页面
        bundle.putBoolean("showFailPage", isShowFail)
        bundle.putString("colorMode", color)
        bundle.putBoolean("videoUpload", isRecordVideo)
        bundle.putBoolean("videoCheck", isVideoCheck)
        // This tip text and isEnableLog=true are sent on every call, and no setter changes them.
        bundle.putString("customerTipsInLive", "扫描面部信息，与您的主头像比对")
        bundle.putBoolean("enableCloseEyes", isEnableCloseEyes)
        bundle.putBoolean("playVoice", isPlayVoice)
        // 设置1 v N的对比类型
        bundle.putString("compareType", compareType)
        bundle.putBoolean("isEnableLog", true)

        WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle, object :
            WbCloudFaceVeirfyLoginListner {
            override fun onLoginSuccess() {
                // The qualified this is needed because a bare javaClass here would name the
                // anonymous listener's class in the log tag.
                LogUtils.d(this@TencentCloudFaceProvider.javaClass.simpleName, "onLoginSuccess")
                // Verification starts only after login succeeds, reusing the same context;
                // onFinish hands the result to the outer dispatcher.
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(context, object :
                    WbCloudFaceVeirfyResultListener {
                    override fun onFinish(result: WbFaceVerifyResult) {
                        onLoginSuccessAndFinish(result, tencentCloudFaceResultCallback)
                    }

                })
            }

            override fun onLoginFailed(error: WbFaceError?) {
                // This two-argument call resolves to the outer class's onLoginFailed rather than
                // this one-argument listener override, so it does not recurse.
                onLoginFailed(error, tencentCloudFaceResultCallback)
            }
        })
    }

    /**
     * Maps a finished verification to one callback. Success goes to compareSuccess, errors in the
     * two compare domains go to compareFailed, and any other domain goes to motionFailed. For
     * example, isSuccess false with domain WBFaceErrorDomainCompareNetwork calls compareFailed. A
     * failed result whose error is null calls no callback.
     */
    fun onLoginSuccessAndFinish(
        result: WbFaceVerifyResult,
        tencentCloudFaceResultCallback: TencentCloudFaceResultCallback?
    ) {
        if (result.isSuccess) {
            // 刷脸成功
            LogUtils.d(
                javaClass.simpleName,
                "人脸核身成功，Sign=" + result.sign + "; liveRate=" + result.liveRate + "; similarity=" + result.similarity
                        + "; userImageString=" + result.userImageString
            )
            tencentCloudFaceResultCallback?.compareSuccess(result)
        } else {
            val error = result.error
            if (error != null) {
                LogUtils.d(
                    javaClass.simpleName,
                    "人脸核身失败，domain= " + error.domain + " ;code=" + error.code + " ;desc=" + error.desc
                            + " ;reason=" + error.reason
                )
                // 对比阶段的错误回调 compareFailed，其它错误回调 motionFailed
                if (error.domain == "WBFaceErrorDomainCompareServer" || error.domain == "WBFaceErrorDomainCompareNetwork") {
                    LogUtils.d(
                        javaClass.simpleName,
                        "对比失败，liveRate=" + result.liveRate + "; similarity="
                                + result.similarity
                    )
                    tencentCloudFaceResultCallback?.compareFailed(error)
                }else{
                    tencentCloudFaceResultCallback?.motionFailed(error)
                }
            }
        }
    }

    /**
     * The params domain and other domains differ only in the log text, and every non-null error is
     * forwarded to onLoginFailed; a null error is only logged and reaches no callback.
     */
    fun onLoginFailed(error: WbFaceError?, tencentCloudFaceResultCallback: TencentCloudFaceResultCallback?) {
        // 登录失败
        LogUtils.d(javaClass.simpleName, "onLoginFailed!")
        if (error != null) {
            LogUtils.d(
                javaClass.simpleName,
                "登录失败！domain=" + error.domain + ";code=" + error.code
                        + ";desc=" + error.desc + ";reason=" + error.reason
            )
            if (error.domain == "WBFaceErrorDomainParams") {
                // 传入参数有误
                LogUtils.d(
                    javaClass.simpleName,
                    "传入参数有误！" + error.desc
                )
            } else {
                LogUtils.d(
                    javaClass.simpleName,
                    "登录人脸核身sdk失败！" + error.desc
                )
            }

            tencentCloudFaceResultCallback?.onLoginFailed(error)
        }
    }

    override fun init(context: Context?) {

    }

}
