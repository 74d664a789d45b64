package com.talreren.media;

public interface IMediaUploadTaskListener extends ITaskListener {

    /**
     * 上传进度回调
     *
     * @param request
     * @param current
     * @param total
     */
    void onPogress(RequestTask request, long current, long total);

    /**
     * 任务执行被取消
     *
     * @param request
     */
    void onCancel(RequestTask request);

}
