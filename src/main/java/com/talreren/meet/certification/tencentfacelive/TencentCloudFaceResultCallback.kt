/*
 * Receives the outcome of a face verification: success with the full result, or one of three
 * failure kinds, each carrying the SDK error.
 */
package com.talreren.meet.certification.tencentfacelive

import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.contants.WbFaceVerifyResult

interface TencentCloudFaceResultCallback{

    fun compareSuccess(result: WbFaceVerifyResult)

    fun compareFailed(error: WbFaceError)

    fun motionFailed(error: WbFaceError)

    fun onLoginFailed(error: WbFaceError)


}
