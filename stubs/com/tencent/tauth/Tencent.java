// Stand-in for com.tencent.tauth.Tencent (QQ open SDK: sharing through the QQ app; not served by any registry).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sharing is handed to the QQ app, and no QQ app is installed here: each share reports that to its listener, and no
 * share result ever comes back through onActivityResultData / handleResultData.
 */
public class Tencent {
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    private static final String NOT_INSTALLED = "QQ is not installed";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    private void notInstalled(IUiListener listener) {
        if (listener != null) listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, NOT_INSTALLED, "app id " + appId));
    }

    /** @return whether the result was one of a QQ share (none is, as QQ never ran) */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
