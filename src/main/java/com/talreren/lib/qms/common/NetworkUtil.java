/*
 * Reports the mobile data network type as a TelephonyManager NETWORK_TYPE value. It first asks for
 * the type on the default data subscription through a hidden TelephonyManager method, falls back
 * to the public getter, and when the result is LTE checks the service state for a 5G NR link,
 * upgrading the result to NR. Failures are printed and leave the best value found, 0 if none.
 */
package com.talreren.lib.qms.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class NetworkUtil {
    /**
     * Same value as Build.VERSION_CODES.Q.
     */
    public static final int SDK_VERSION_Q = 29;
    /**
     * Same value as TelephonyManager.NETWORK_TYPE_NR.
     */
    public static final int NETWORK_TYPE_NR = 20;

    /**
     * 获取网络类型，获取到的网络类型和ConnectivityManager.getActiveNetworkInfo().getSubType()一致
     * 目前5G的无法获取准确类型
     *
     */
    public static int getNetWorkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int netWorkType = 0;
        try {
            int subId = getSubId();
            // -1 means no subscription id was obtained, either below API 24 or with no default
            // data subscription, so only the global type is read.
            if (subId == -1) {
                netWorkType = telephonyManager.getNetworkType();
            } else {
                try {
                    Method method = TelephonyManager.class.getDeclaredMethod("getDataNetworkType", int.class);
                    method.setAccessible(true);
                    netWorkType = (int) method.invoke(telephonyManager, subId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                //获取不到时回退到默认方法
                if (netWorkType == 0) {
                    netWorkType = telephonyManager.getNetworkType();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Only an LTE result is re-examined, since that is the only case adjustNetworkType can
        // change to NR; other types, including 0 after a failure, are returned as they are.
        if (netWorkType == TelephonyManager.NETWORK_TYPE_LTE) {
            netWorkType = adjustNetworkType(context, netWorkType);
        }
        return netWorkType;
    }

    private static int adjustNetworkType(Context context, int netWorkType) {
        // Needs API 29 and READ_PHONE_STATE; otherwise the LTE value is returned unchanged.
        if (Build.VERSION.SDK_INT >= SDK_VERSION_Q && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                ServiceState serviceState = null;
                int subId = getSubId();
                if (subId == -1) {
                    serviceState = telephonyManager.getServiceState();
                } else {
                    try {
                        Method method = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
                        method.setAccessible(true);
                        serviceState = (ServiceState) method.invoke(telephonyManager, subId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    //获取不到时回退到默认方法
                    if (serviceState == null) {
                        serviceState = telephonyManager.getServiceState();
                    }
                }
                // Matches on the ServiceState text, e.g. a string containing "nrState=CONNECTED"
                // turns 13 (LTE) into 20.
                if (serviceState != null && isServiceStateFiveGAvailable(serviceState.toString())) {
                    netWorkType = NETWORK_TYPE_NR;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return netWorkType;
    }

    private static int getSubId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return SubscriptionManager.getDefaultDataSubscriptionId();
        }
        return -1;
    }

    private static boolean isServiceStateFiveGAvailable(String stateStr) {
        return !TextUtils.isEmpty(stateStr)
                && (stateStr.contains("nrState=NOT_RESTRICTED")
                || stateStr.contains("nrState=CONNECTED"));
    }
}
