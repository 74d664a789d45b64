package com.talreren.business.media.preview.api_service;

import com.talreren.business.media.preview.entity.MediaInfo;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.widget.linear_view.entity.ResultEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * <pre>
 *     desc  : 网络请求服务Service
 * </pre>
 */
public interface MediaService {
    /**
     * 获取图集
     *
     * @param objectID 对方id
     */
    @FormUrlEncoded
    @POST("photo/getPhotoList.do")
    Observable<ZAResponse<ResultEntity<MediaInfo>>> getPhotoAlbum(
            @Field("objectID") long objectID,
            @Field("page") int page,
            @Field("pageSize") int pageSize
    );

    /**
     * 获取我的图集
     */
    @FormUrlEncoded
    @POST("photo/getPhotoList.do")
    Observable<ZAResponse<ResultEntity<MediaInfo>>> getMyselfPhotoAlbum(
            @Field("page") int page,
            @Field("pageSize") int pageSize
    );
}
