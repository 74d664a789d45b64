/*
 * Retrofit form-POST calls to product/list; both methods use that same path and differ only in the
 * default type field (1 or 3), returning the wrapped ProductEntity as an RxJava Observable.
 */
package com.talreren.meet.pay.common.service

import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.pay.common.entity.ProductEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PayService {

    @FormUrlEncoded
    @POST(value = "product/list")
    fun getVipProductList(@Field("type") type: Int = 1): Observable<ZAResponse<ProductEntity>>

    @FormUrlEncoded
    @POST(value = "product/list")
    fun getSuperLikeProductList(@Field("type") type: Int = 3): Observable<ZAResponse<ProductEntity>>

}
