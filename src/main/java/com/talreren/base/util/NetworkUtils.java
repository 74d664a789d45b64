/*
 * Reports whether the device has a working network connection and, if so, what kind. Both public
 * methods go through getActiveNetworkInfo, which gets the ConnectivityManager from the application
 * context when there is one. That helper turns a null context or a SecurityException into a null
 * result. getNetworkType first sorts a connected network by transport, then sorts mobile links by
 * radio subtype into a 2G to 5G class. The class keeps no state, so calls need no order.
 */
package com.talreren.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.talreren.base.constant.NetworkType;

/**
 * Connectivity state. Needs the ACCESS_NETWORK_STATE permission; without it the network counts
 * as unavailable.
 */
public class NetworkUtils {

    /** TelephonyManager.NETWORK_TYPE_LTE_CA, hidden in the SDK. */
    private static final int NETWORK_TYPE_LTE_CA = 19;

    private NetworkUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null info, from no active network, a null context or a refused permission, gives false
        // rather than an exception.
        return info != null && info.isConnected();
    }

    /**
     * One of the {@link NetworkType} constants; TYPE_UNKNOWN when not connected or not known.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.TYPE_UNKNOWN;
        }
        int type = info.getType();
        // Ethernet is folded into TYPE_WIFI, so a cabled device reports the same class as one on
        // Wi-Fi.
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.TYPE_WIFI;
        }
        // Other transports, such as Bluetooth tethering or VPN, give TYPE_UNKNOWN instead of being
        // read by subtype.
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.TYPE_UNKNOWN;
        }
        // The subtype is a TelephonyManager NETWORK_TYPE_* code. Any code not listed below,
        // NETWORK_TYPE_UNKNOWN included, falls to the default branch.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, mobile service carried over Wi-Fi, is counted as 4G here.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case NETWORK_TYPE_LTE_CA:
                return NetworkType.TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.TYPE_5G;
            default:
                return NetworkType.TYPE_UNKNOWN;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // getApplicationContext may return null, so the original context is the fallback for
            // the service lookup.
            Context app = context.getApplicationContext();
            ConnectivityManager cm = (ConnectivityManager) (app != null ? app : context)
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
