/*
 * Declares the Retrofit endpoints that fetch removal and report categories, remove a relation and
 * post a report. Each returns an RxJava Observable of the server's ZAResponse wrapper. The
 * form-encoded calls send their arguments as form fields under the names given.
 */
package com.talreren.business.profile.report

import com.talreren.business.profile.report.entity.RemoveListDataEntity
import com.talreren.business.profile.report.entity.ReportListDataEntity
import com.talreren.common.framework.network.ZAResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ReportService {
    @POST("/relation/getRemoveType")
    fun getRemoveListData(): Observable<ZAResponse<RemoveListDataEntity>>

    @FormUrlEncoded
    @POST("/report/getReportType.do")
    fun getReportListData(@Field("source") source: Int): Observable<ZAResponse<ReportListDataEntity>>

    @FormUrlEncoded
    @POST("relation/removeRelation")
    fun removeRelation(@Field("relationId") relationId: Long, @Field("type") type: Int): Observable<ZAResponse<ZAResponse.Data>>

    /**
     * type carries the category id chosen in the list sheet, and source carries one of the
     * constants below.
     */
    @FormUrlEncoded
    @POST("/report/userReport.do")
    fun report(@Field("content") content: String, @Field("objectId") objectId: Long, @Field("type") reportContentId: Int, @Field("source") reportSource: Int): Observable<ZAResponse<ZAResponse.Data>>
}

/**
 * Values for the source field; ReportActivity and ReportListDialogFragment compare sourceFrom with
 * 2.
 */
const val REPORT_SOURCE_FROM_RECOMMEND = 1
const val REPORT_SOURCE_FROM_MESSAGE = 2
