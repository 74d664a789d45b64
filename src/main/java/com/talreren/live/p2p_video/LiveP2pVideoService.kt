/*
 * Declares four form-encoded POST endpoints for video dating. Each sends its IDs as form fields
 * and returns an RxJava Observable of a generic response, which LiveP2pVideoPresenter runs through
 * ZANetwork.
 */
package com.talreren.live.p2p_video

import com.talreren.common.framework.network.ZAResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Description : 视频连麦
 */
interface LiveP2pVideoService {

    @FormUrlEncoded
    @POST("/videoDating/ready")
    fun getReady(@Field("hostId") hostId: Long): Observable<ZAResponse<ZAResponse.Data>>

    @FormUrlEncoded
    @POST("/videoDating/leave")
    fun leave(
        @Field("hostId") hostId: Long,
        @Field("guestId") guestId: Long
    ): Observable<ZAResponse<ZAResponse.Data>>

    /**
     * Only guestId is posted here; no host ID is sent.
     */
    @FormUrlEncoded
    @POST("/videoDating/start")
    fun start(@Field("guestId") guestId: Long): Observable<ZAResponse<ZAResponse.Data>>

    @FormUrlEncoded
    @POST("/videoDating/end")
    fun end(
        @Field("hostId") hostId: Long,
        @Field("guestId") guestId: Long
    ): Observable<ZAResponse<ZAResponse.Data>>
}
