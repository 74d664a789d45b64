// Stand-in for com.bun.miitmdid.core.MdidSdkHelper (device-identifier (OAID) service SDK, not served by any registry).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * No device-identifier service is present here: every device answers that no identifier is supported, through the
 * listener and the return code.
 */
public final class MdidSdkHelper {
    /** Return code: this device does not support the identifier service. */
    public static final int DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) listener.OnSupport(false, null);
        return DEVICE_NOSUPPORT;
    }
}
