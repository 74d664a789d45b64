/*
 * Declares the Retrofit endpoints that RegisterPresenter calls, each a POST returning an RxJava
 * Observable of ZAResponse. Paths without a leading slash resolve under the base URL's path, while
 * /member/action/report resolves from the host root.
 */
package com.talreren.register.service

import com.talreren.common.framework.network.ZAResponse
import com.talreren.common.media_manager.entity.UploadPhotoEntity
import com.talreren.register.RegisterEntity
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RegisterService {
    @FormUrlEncoded
    @POST("baseInfo/baseInfoFill.do")
    fun registerBaseInfo(@Field("fillStep")step:Int, @Field("nickName")nickName:String? = null, @Field("sex")sex:Int? = null,
                         @Field("birthday")birthday:Long? = null, @Field("currLocation") currLocation:Long? = null, @Field("picId")picId:String? = null)
            :Observable<ZAResponse<RegisterEntity>>

    @POST("baseInfo/getPhotos.do")
    fun getPhotos():Observable<ZAResponse<UploadPhotoEntity>>

    /**
     * 提交经纬度
     * @param longitude 经度
     * @param latitude 纬度
     * @param getuiCid 个推cid
     */
    @FormUrlEncoded
    @POST("/member/action/report")
    fun memberActionReport(@Field("longitude") longitude: String? = null, @Field("latitude") latitude: String? = null,
                           @Field("getuiCid") getuiCid: String): Observable<ZAResponse<ZAResponse.Data>>
}
