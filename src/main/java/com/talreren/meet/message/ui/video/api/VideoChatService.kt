package com.talreren.meet.message.ui.video.api

import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.message.ui.video.entity.VideoChatInfoEntity
import com.talreren.meet.message.ui.video.entity.VideoJoinEntity
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface VideoChatService {

    /**
     * 视频聊天 --> 邀请
     * @param objectId 用户id
     * @param dayOffset 天
     * @param hour 时
     * @param minute 分
     */
    @POST("/videoDating/invite")
    @FormUrlEncoded
    fun videoMeetingInvite(@Field("dayOffset") dayOffset: Int, @Field("hour") hour: Int, @Field("minute") minute: Int, @Field("objectId") objectId: Long): Observable<ZAResponse<ZAResponse.Data>>

    /**
     * 视频聊天 --> 响应
     * @param objectId 用户id
     * @param inviteeRespState 响应状态
     */
    @POST("/videoDating/respond")
    @FormUrlEncoded
    fun videoMeetingRespond(@Field("objectId") objectId: Long, @Field("inviteeRespState") inviteeRespState: Int): Observable<ZAResponse<ZAResponse.Data>>

    /**
     * 获取可视聊天的信息
     * @param objectId 用户id
     */
    @POST("/videoDating/getInfo")
    @FormUrlEncoded
    fun getVideoMeetingInfo(@Field("objectId") objectId: Long): Observable<ZAResponse<VideoChatInfoEntity>>

    /**
     * 加入可视聊天
     * @param hostId 房主id
     * @param guestId 嘉宾id
     */
    @POST("/videoDating/join")
    @FormUrlEncoded
    fun videoJoin(@Field("hostId") hostId: Long, @Field("guestId") guestId: Long): Observable<ZAResponse<VideoJoinEntity>>

}
