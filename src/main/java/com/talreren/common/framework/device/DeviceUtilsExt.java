/*
 * Static device helpers: Wi-Fi identity read through the application context's WifiManager,
 * walking a context chain to its Activity, and NFC checks. The three Wi-Fi readers share one
 * pattern: they log start and end, and fall back to empty strings when the manager or the
 * connection info is missing.
 */
package com.talreren.common.framework.device;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;

import com.talreren.common.application.BaseApplication;
import com.talreren.log.LogUtils;

public class DeviceUtilsExt {
    /**
     * Holder for the SSID and BSSID exactly as the platform WifiInfo returns them, with no
     * trimming or unquoting.
     */
    public static class WifiInfo{
        public String ssid;
        public String bssid;
        public WifiInfo(String ssid, String bssid){
            this.ssid = ssid;
            this.bssid = bssid;
        }
    }

    /**
     * Relies on the BaseApplication singleton, so the application instance must exist first;
     * returns two empty strings when no WifiManager or connection info is available.
     */
    public static WifiInfo getWifiInfo(){
        LogUtils.i(DeviceUtilsExt.class.getSimpleName(), "start getWifiInfo");
        WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager!=null){
            android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo!=null) {
                LogUtils.i(DeviceUtilsExt.class.getSimpleName(), "end getWifiInfo");
                return new WifiInfo(wifiInfo.getSSID(), wifiInfo.getBSSID());
            }
        }
        LogUtils.i(DeviceUtilsExt.class.getSimpleName(), "end getWifiInfo");
        return new WifiInfo("", "");
    }

    /**
     * Same lookup as getWifiInfo but returns only the BSSID, or an empty string on the fallback
     * path.
     */
    public static String getBSSID(){
        LogUtils.i(DeviceUtilsExt.class.getSimpleName(), "start getBSSID");
        WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager!=null){
            android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo!=null) {
                LogUtils.i(DeviceUtilsExt.class.getSimpleName(), "end getBSSID");
                return wifiInfo.getBSSID();
            }
        }
        LogUtils.i(DeviceUtilsExt.class.getSimpleName(), "end getBSSID");
        return "";
    }

    /**
     * Same lookup as getWifiInfo but returns only the SSID, or an empty string on the fallback
     * path.
     */
    public static String getSSID(){
        LogUtils.i(DeviceUtilsExt.class.getSimpleName(), "start getSSID");
        WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager!=null){
            android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo!=null) {
                LogUtils.i(DeviceUtilsExt.class.getSimpleName(), "end getSSID");
                return wifiInfo.getSSID();
            }
        }
        LogUtils.i(DeviceUtilsExt.class.getSimpleName(), "end getSSID");
        return "";
    }

    /**
     * Unwraps ContextWrapper layers recursively until it finds an Activity. For example, a
     * ContextThemeWrapper around an Activity yields that Activity, while an Application context or
     * null yields null.
     */
    public static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * 是否支持NFC
     */
    public static boolean hasNfc(Context context) {
        // Reports only whether the hardware feature is declared, not whether NFC is switched on;
        // isNfcEnable checks that.
        if (context != null) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
        }
        return false;
    }

    /**
     * NFC是否可用
     */
    public static boolean isNfcEnable(Context context) {
        // True only when the context, the NFC service and the default adapter all exist and the
        // adapter is enabled; any missing piece yields false.
        if (context != null) {
            NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
            if (nfcManager != null) {
                NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
                if (nfcAdapter != null && nfcAdapter.isEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }
}
