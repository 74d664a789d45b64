/*
 * Retrofit endpoints returning RxJava Observables wrapped in ZAResponse: a GET for face
 * verification start data, and a POST that reports the face check finished and returns the result.
 */
package com.talreren.meet.certification.net

import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.certification.tencentfacelive.TencentFaceStartEntity

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.POST

interface CertificationService {
    /** 验证数据，用于对接腾讯云进行人脸识别认证 */
    @GET("/verify/submit.do")
    fun verifySubmit(): Observable<ZAResponse<TencentFaceStartEntity>>

    /** 人脸识别结束后调用 */
    @POST("/verify/faceVerifyComplete.do")
    fun faceVerifyComplete(): Observable<ZAResponse<ZAResponse.Data>>
}
