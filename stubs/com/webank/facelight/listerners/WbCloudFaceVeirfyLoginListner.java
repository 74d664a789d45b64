// Stand-in for com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner (the face-verification SDK, not served by any registry).
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
