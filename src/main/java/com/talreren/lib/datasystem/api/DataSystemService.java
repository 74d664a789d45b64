package com.talreren.lib.datasystem.api;

import com.talreren.lib.datasystem.entity.CheckNeedUploadEntity;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit API of the data-system (log) server. Every call takes a full URL, because the log
 * domains differ from the app's API domain.
 */
public interface DataSystemService {

    /**
     * 批量上传日志，body为JSON数组
     */
    @POST
    Observable<DSZAResponse<Object>> uploadBatch(@Url String url, @Body RequestBody body);

    /**
     * 询问服务器是否需要上传日志文件
     */
    @POST
    Observable<DSZAResponse<CheckNeedUploadEntity>> checkNeedUpload(@Url String url);

    /**
     * 上传日志文件，multipart表单
     */
    @POST
    Observable<DSZAResponse<DSZAResponse.Data>> uploadLogFile(@Url String url, @Body MultipartBody body);
}
