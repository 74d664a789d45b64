/*
 * Reports whether the device has a usable active network and what kind it is, from the active
 * NetworkInfo of the system ConnectivityManager reached through the application context.
 * isNetworkConnected returns a flag plus a log string. getNetworkTypeName returns one of the type
 * constants, and both methods share getTypeName to map the platform type. Each call asks the
 * system afresh and keeps no state. Exceptions are caught and turned into a negative or UNKNOWN
 * result instead of being thrown.
 */
package com.talreren.im.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkMgr {

    /**
     * These values come back from getNetworkTypeName and also appear in the info text of
     * isNetworkConnected; NONE is only returned by getNetworkTypeName.
     */
    public static final String NETWORK_TYPE_NONE = "NONE";
    public static final String NETWORK_TYPE_WIFI = "WIFI";
    public static final String NETWORK_TYPE_MOBILE = "MOBILE";
    public static final String NETWORK_TYPE_ETHERNET = "ETHERNET";
    public static final String NETWORK_TYPE_UNKNOWN = "UNKNOWN";

    /**
     * 网络连接检测结果
     */
    public static class NetworkConnectInfo {
        //网络是否可用
        public boolean isNetworkConnected;
        //检测详情，用于日志
        public String info;

        public NetworkConnectInfo(boolean isNetworkConnected, String info) {
            this.isNetworkConnected = isNetworkConnected;
            this.info = info;
        }
    }

    private NetworkMgr() {
    }

    /**
     * Never returns null. Without a context or a ConnectivityManager the network counts as
     * unavailable, and info says why.
     */
    public static NetworkConnectInfo isNetworkConnected(Context context) {
        if (context == null) {
            return new NetworkConnectInfo(false, "网络检测: context is null");
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return new NetworkConnectInfo(false, "网络检测: ConnectivityManager is null");
            }
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return new NetworkConnectInfo(false, "网络检测: 没有可用网络");
            }
            // Both flags must hold, so a network that is connected but reported unavailable gives
            // false; info still records each flag for the log.
            boolean connected = networkInfo.isConnected() && networkInfo.isAvailable();
            return new NetworkConnectInfo(connected, "网络检测: type:" + getTypeName(networkInfo)
                    + " state:" + networkInfo.getState()
                    + " isAvailable:" + networkInfo.isAvailable()
                    + " isConnected:" + networkInfo.isConnected());
        } catch (Exception e) {
            // Missing ACCESS_NETWORK_STATE permission or a system error.
            e.printStackTrace();
            return new NetworkConnectInfo(false, "网络检测异常: " + e);
        }
    }

    /**
     * @return WIFI, MOBILE, ETHERNET, UNKNOWN, or NONE when no network is active
     */
    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            return NETWORK_TYPE_NONE;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
            // Here only isConnected is checked, so a network that is connected but not available
            // gives its type here yet false from isNetworkConnected.
            if (networkInfo == null || !networkInfo.isConnected()) {
                return NETWORK_TYPE_NONE;
            }
            return getTypeName(networkInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // An error gives UNKNOWN rather than NONE, so a failed check can be told apart from
            // having no network.
            return NETWORK_TYPE_UNKNOWN;
        }
    }

    private static String getTypeName(NetworkInfo networkInfo) {
        // Any other platform type, such as Bluetooth or VPN, falls through to UNKNOWN.
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_TYPE_MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_TYPE_ETHERNET;
            default:
                return NETWORK_TYPE_UNKNOWN;
        }
    }
}
