// Stand-in for com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener (the face-verification SDK, not served by any registry).
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

public interface WbCloudFaceVeirfyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
