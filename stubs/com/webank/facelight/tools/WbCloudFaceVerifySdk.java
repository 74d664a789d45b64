// Stand-in for com.webank.facelight.tools.WbCloudFaceVerifySdk (a camera-based identity-verification SDK, not
// served by any registry). It checks the caller's parameters (initSdk), then, having no camera to film a face
// with, reports the run as failed; with "showFailPage" set it first shows a plain failure page (a dialog).
package com.webank.facelight.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bundle params;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /** The verification order the app's server issued (verify/submit.do). */
    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String userId;
        public final String userSign;
        public final int verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String userId, String userSign, int verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.userId = userId;
            this.userSign = userSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    /** Accepts the parameters when the order names a face id, a user and a signature; answers on the main thread. */
    public void initSdk(Context context, Bundle bundle, WbCloudFaceVeirfyLoginListner listener) {
        Serializable input = bundle == null ? null : bundle.getSerializable("inputData");
        InputData data = input instanceof InputData ? (InputData) input : null;
        if (data == null || TextUtils.isEmpty(data.faceId) || TextUtils.isEmpty(data.userId) || TextUtils.isEmpty(data.userSign)) {
            params = null;
            WbFaceError error = new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "params",
                    "Invalid verification parameters", "inputData lacks faceId, userId or sign");
            mainHandler.post(() -> listener.onLoginFailed(error));
            return;
        }
        params = bundle;
        mainHandler.post(listener::onLoginSuccess);
    }

    /** Needs a front camera to film the face; there is none here, so the run fails. */
    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        boolean camera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        WbFaceError error = params == null
                ? new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "init", "Verification was not initialised", "initSdk did not succeed")
                : new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess, "camera",
                "Face verification needs a camera", camera ? "the camera can't be used by this stand-in" : "no camera on this device");
        WbFaceVerifyResult result = WbFaceVerifyResult.failure(error);
        boolean failPage = params != null && params.getBoolean("showFailPage") && context instanceof Activity;
        params = null;
        mainHandler.post(() -> {
            if (!failPage) {
                listener.onFinish(result);
                return;
            }
            new AlertDialog.Builder(context)
                    .setTitle("Verification failed")
                    .setMessage(error.getDesc())
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(d -> listener.onFinish(result))
                    .show();
        });
    }
}
