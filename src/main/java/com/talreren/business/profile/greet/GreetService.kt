/*
 * Declares the Retrofit call that sends a greeting to a member as a form-encoded POST, returning
 * an Observable of the wrapped response for the network layer to run.
 */
package com.talreren.business.profile.greet

import com.talreren.common.framework.network.ZAResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GreetService {

    @FormUrlEncoded
    @POST("/message/greet")
    fun greet(
        @Field("objectId") objectId: Long,
        @Field("content") content: String,
        @Field("mailType") mailType: Int,
        @Field("source") reportSource: Int
    ): Observable<ZAResponse<ZAResponse.Data?>?>
}
