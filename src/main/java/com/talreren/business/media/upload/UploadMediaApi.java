/*
 * Retrofit declarations of two multipart POST uploads that return RxJava Observables. Each map
 * entry becomes one part named by its key.
 */
package com.talreren.business.media.upload;

import com.talreren.common.framework.network.ZAResponse;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Multipart uploads of photo and video files.
 */
public interface UploadMediaApi {

    /**
     * isAvatar travels in the query string. The reply body is the plain Data type.
     */
    @Multipart
    @POST("photo/uploadPhoto.do")
    Observable<ZAResponse<ZAResponse.Data>> uploadPhoto(@Query("isAvatar") boolean isAvatar,
                                                        @PartMap Map<String, RequestBody> fileMap);

    /**
     * The reply parses into MediaUploadResponse, which carries the message and stored path.
     */
    @Multipart
    @POST("video/uploadVideo.do")
    Observable<ZAResponse<MediaUploadResponse>> uploadVideo(@Query("cameraIndex") int cameraIndex,
                                                            @PartMap Map<String, RequestBody> fileMap);
}
