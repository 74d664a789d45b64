// Stand-in for com.tencent.cos.task.listener.IUploadTaskListener (legacy Tencent COS upload SDK, not served by any registry).
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener {
    void onProgress(COSRequest cosRequest, long current, long total);

    void onCancel(COSRequest cosRequest, COSResult cosResult);

    void onSuccess(COSRequest cosRequest, COSResult cosResult);

    void onFailed(COSRequest cosRequest, COSResult cosResult);
}
