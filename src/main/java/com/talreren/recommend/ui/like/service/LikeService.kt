/*
 * Retrofit definition of the like list call: a form-encoded POST to like/list that sends the
 * cursor as a field and returns an RxJava Observable.
 */
package com.talreren.recommend.ui.like.service

import com.talreren.common.framework.network.ZAResponse
import com.talreren.recommend.ui.like.entity.LikeEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 我赞过谁的接口
 */
interface LikeService {

    @FormUrlEncoded
    @POST("like/list")
    fun getLikeList(@Field("cursor") cursor: Long?) : Observable<ZAResponse<LikeEntity>>
}
