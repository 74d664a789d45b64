/*
 * Retrofit interface for the message module's POST endpoints.
 */
package com.talreren.meet.message.api

import com.talreren.business.profile.entity.RelationDetailEntity
import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.message.ui.chat.widget.expression.ExpressionListEntity
import com.talreren.meet.message.ui.entity.ExtendEntity
import com.talreren.meet.message.ui.entity.MatchYouEntity
import com.talreren.meet.message.ui.entity.MessageItem
import com.talreren.meet.message.ui.entity.MessagePageInfo

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Each call returns an RxJava Observable of a ZAResponse wrapper that stays cold until subscribed.
 * The form-encoded calls send their arguments as named form fields. The emoji list path begins
 * with a slash, so Retrofit resolves it from the host root rather than under the base URL's path.
 * Paged calls take a page number and a page size.
 */
interface MessageService {

    /**
     * 活动列表
     * @param page 页码
     * @param pageSize 列表长度
     */
    @FormUrlEncoded
    @POST("message/queryMessageList")
    fun getMessageList(@Field("page")page:Int, @Field("pageSize")pageSize:Int):Observable<ZAResponse<ZAResponse.ListData<MessageItem>>>

    /**
     * 约见列表
     * @param page 页码
     * @param pageSize 列表大小
     */
    @FormUrlEncoded
    @POST("relation/list")
    fun getRelationList(@Field("page")page: Int, @Field("pageSize")pageSize: Int):Observable<ZAResponse<MatchYouEntity>>

    /**
     * 延长聊天时间
     * @param relationId 约见Id
     */
    @FormUrlEncoded
    @POST("relation/extendTime")
    fun extendTime(@Field("relationId")relationId:Long):Observable<ZAResponse<ZAResponse.Data>>

    /**
     * 约见详情
     * @param objectId 对方Id
     * @param relationId 约见Id
     */
    @FormUrlEncoded
    @POST("relation/getDetail")
    fun getRelationDetail(@Field("objectId")objectId:Long, @Field("relationId")relationId:Long):Observable<ZAResponse<RelationDetailEntity>>

    /**
     * 获取延时详情
     */
    @FormUrlEncoded
    @POST("relation/getExtendInfo")
    fun getExtendInfo(@Field("objectId")objectId:Long,
                      @Field("relationId")relationId:Long):Observable<ZAResponse<ExtendEntity>>


    /**
     * 获取聊天表情
     */
    @FormUrlEncoded
    @POST("/message/emojiList")
    fun getExpressionList(@Field("version")version:Long):Observable<ZAResponse<ExpressionListEntity>>


    /**
     * Takes no fields, so it has no form annotation, since Retrofit rejects a form-encoded method
     * that has no field.
     */
    @POST("message/getPageInfo")
    fun getPageInfo():Observable<ZAResponse<MessagePageInfo>>
}
