/*
 * Declares the Retrofit endpoints of the recommendation feature, each returning an RxJava
 * Observable of a ZAResponse wrapper. Form-encoded calls send their parameters as fields, while
 * getRecommendIds and getEachLikeStatus post with no fields. Paths that start with a slash resolve
 * from the host root of the base URL, and the relation/ paths resolve relative to the base URL's
 * path.
 */
package com.talreren.recommend.api

import com.talreren.business.profile.entity.RelationDetailEntity
import com.talreren.business.recommend.entity.RecommendMatchEntity
import com.talreren.common.framework.network.ZAResponse
import com.talreren.recommend.entity.EachLikeStatusEntity
import com.talreren.recommend.entity.RecommendEntity
import com.talreren.recommend.entity.RecommendIdEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RecommendService {

    @FormUrlEncoded
    @POST("relation/getDetail")
    fun getRelationDetail(@Field("objectId") objectId: Long, @Field("relationId") relationId: Long): Observable<ZAResponse<RelationDetailEntity>>

    @POST("/recommend/getRecommendIds.do")
    fun getRecommendIds(): Observable<ZAResponse<RecommendIdEntity>>

    @FormUrlEncoded
    @POST("/recommend/getRecommendDetail.do")
    fun getRecommendDetail(@Field("objectId") objectId: Long): Observable<ZAResponse<RecommendEntity>>

    /**
     * @param [objectId]：被喜欢的用户 id
     * @param [source]：用户喜欢模块标识 1：缘份 2：喜欢我的 3：我喜欢的 4：我回复的 5：拨浪鼓 6：兔兔喜欢的 7：直播喜欢
     * @param [isLike]：0：不喜欢，1：喜欢
     */
    @FormUrlEncoded
    @POST("/like/saveLikeStatusAndMatch")
    fun swipeRecommend(
        @Field("objectId") objectId: Long, @Field("source") source: Int, @Field("isLike") isLike: Int, @Field("superLike") superLike: Boolean
    ): Observable<ZAResponse<RecommendMatchEntity>>

    /**
     * 撤回不喜欢
     */
    @FormUrlEncoded
    @POST("/like/turnBackUnlikeStatus")
    fun turnBackDislikeUser(@Field("objectId") objectId: Long): Observable<ZAResponse<ZAResponse.Data>>

    /**
     * 拉取喜欢状态
     */
    @POST("/like/likeIcon")
    fun getEachLikeStatus(): Observable<ZAResponse<EachLikeStatusEntity>>

    /**
     * Takes only a relationId, the same key getRelationDetail sends, and returns the bare data
     * payload.
     */
    @FormUrlEncoded
    @POST("relation/restartRelation")
    fun restartRelation(@Field("relationId") relationId: Long): Observable<ZAResponse<ZAResponse.Data>>

    /**
     * Identifies the target as receiverId rather than objectId and returns the same
     * RecommendMatchEntity type as swipeRecommend.
     */
    @FormUrlEncoded
    @POST("/superLike/send")
    fun superLike(
        @Field("receiverId") receiverId: Long, @Field("source") source: Int, @Field("superLike") superLike: Boolean
    ): Observable<ZAResponse<RecommendMatchEntity>>
}
