package com.talreren.base.util;

import android.content.Context;

import com.talreren.base.constant.NetworkType;

/**
 * Device state; the network queries are the ones of {@link NetworkUtils}.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * One of the {@link NetworkType} constants.
     */
    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }
}
