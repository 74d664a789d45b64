package com.talreren.media;

public interface ITaskListener {
    /**
     * 请求返回结果
     *
     * @param request
     * @param result
     */
    void onSuccess(RequestTask request, Reponse result);

    /**
     * 请求返回错误
     *
     * @param request
     * @param result
     */
    void onError(RequestTask request, String result);

}
