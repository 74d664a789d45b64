// Stand-in for com.webank.facelight.contants.WbFaceVerifyResult (the face-verification SDK, not served by any registry).
package com.webank.facelight.contants;

import java.io.Serializable;

/** The outcome of one run: success with its signature and scores, or the error. */
public class WbFaceVerifyResult implements Serializable {
    private boolean success;
    private String sign;
    private String liveRate;
    private String similarity;
    private String userImageString;
    private WbFaceError error;

    public static WbFaceVerifyResult failure(WbFaceError error) {
        WbFaceVerifyResult result = new WbFaceVerifyResult();
        result.error = error;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getSign() {
        return sign;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public String getSimilarity() {
        return similarity;
    }

    public String getUserImageString() {
        return userImageString;
    }

    public WbFaceError getError() {
        return error;
    }
}
