/*
 * Declares the batch statistics report call that the upload task sends through ZANetwork as a
 * Retrofit service.
 */
package com.talreren.common.statistics.unified.api

import com.talreren.common.framework.network.ZAResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 统一统计的批量上报接口
 */
interface UnifiedStatisticsApi {

    /**
     * The whole batch travels as one form field, reportDatas.
     */
    @FormUrlEncoded
    @POST("log/logToReport.do")
    fun transferUnifiedStatistics(@Field("reportDatas") data: String): Observable<ZAResponse<ZAResponse.Data>>
}
