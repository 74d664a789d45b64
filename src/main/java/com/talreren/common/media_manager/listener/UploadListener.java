/*
 * Callbacks for an upload task: progress and success report the task, while an error also gives
 * the failed step (fetching the sign, uploading the file, or reporting to the server) and a
 * message.
 */
package com.talreren.common.media_manager.listener;

import com.talreren.common.media_manager.entity.UploadTask;

public interface UploadListener {
    int STEP_ONE_GET_COS_SIGN = 1;
    int STEP_TWO_UPLOAD_TENCENT = 2;
    int STEP_THREE_UPLOAD_SERVER = 3;

    void onProgress(UploadTask task);

    void onError(UploadTask task, int step, String errorMsg);

    void onSuccess(UploadTask task);
}
