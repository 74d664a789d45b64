/*
 * Retrofit interface for the media endpoints: one fetches an upload signature by type and file
 * suffix, one adds an uploaded photo URL to the user's album, and one submits a video's name and
 * duration; every call returns an RxJava Observable of a wrapped response.
 */
package com.talreren.common.media_manager.service;

import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.media_manager.entity.CosSign;
import com.talreren.common.media_manager.entity.UploadPhotoEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MediaService {

    String MEDIA_MANAGER_GET_COS_SIGN = "cos/getCosSign.do";
    String UPLOAD_MULTI_PHOTO = "baseInfo/addPhotos.do";
    /**
     * Unlike the other two paths, this one starts with a slash, so Retrofit resolves it from the
     * host root instead of from the base URL's path.
     */
    String UPLOAD_AUTH_VIDEO = "/profile/uploadVideo.do";

    /**
     * 获取上传文件所需签名
     * @param suffix 文件后缀
     */
    @FormUrlEncoded
    @POST(MEDIA_MANAGER_GET_COS_SIGN)
    Observable<ZAResponse<CosSign>> getCosSign(@Field("type") int type, @Field("suffixs") String suffix);

    /**
     * 文件上传成功后，请求服务器把文件添加到会员用户相册
     */
    @FormUrlEncoded
    @POST(UPLOAD_MULTI_PHOTO)
    Observable<ZAResponse<UploadPhotoEntity>> uploadMultiPhoto(@Field("photoUrl") String path);

    @FormUrlEncoded
    @POST(UPLOAD_AUTH_VIDEO)
    Observable<ZAResponse<ZAResponse.Data>> uploadVideoAuth(@Field("videoName") String videoName, @Field("videoTime") String videoTime);

}
