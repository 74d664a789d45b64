/*
 * Collects the device's current network type and SIM operator as two integer codes, off the main
 * thread on Dispatchers.IO. getNetworkState uses the ConnectivityManager fetched once at
 * construction. A missing manager gives 0, and no usable active network gives -1. A connected or
 * connecting Wi-Fi gives the Wi-Fi code, and otherwise NetworkUtil's type code is grouped into 2G
 * to 5G. The operator string from the TelephonyManager goes through parseOperatorCode to an ISP
 * constant.
 */
package com.talreren.lib.qms.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager

import com.talreren.lib.qms.common.NetworkUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceNetWorkInfoTask(val context: Context) : INetWorkTask<Array<Int>> {
    private val connectivityManager: ConnectivityManager?

    init {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    @SuppressLint("MissingPermission")
    override suspend fun execute(): Array<Int> = withContext(Dispatchers.IO) {
        // Callers read the result by position: index 0 is the network type and index 1 is the ISP
        // code.
        arrayOf(getNetworkState(), getNetWorkSimOperatorName())
    }

    @SuppressLint("MissingPermission")
    private fun getNetworkState(): Int {
        if (connectivityManager == null) {
            return 0
        }
        val activeInfo = connectivityManager.activeNetworkInfo
        if (activeInfo == null || !activeInfo.isAvailable) {
            return -1
        }
        val wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (wifiNetworkInfo != null) {
            val wifiState = wifiNetworkInfo.state
            // Wi-Fi wins over cellular, and CONNECTING already counts as Wi-Fi.
            if (wifiState != null && (wifiState === NetworkInfo.State.CONNECTED || wifiState === NetworkInfo.State.CONNECTING)) {
                return NetworkInfoEntity.NET_WORK_TYPE_WIFI
            }
        }
        // Maps the network type code reported by NetworkUtil to a generation
        when (NetworkUtil.getNetWorkType(context)) {
            1, 2, 4, 7, 11 -> return NetworkInfoEntity.NET_WORK_TYPE_2G
            3, 5, 6, 8, 9, 10, 12, 14, 15 -> return NetworkInfoEntity.NET_WORK_TYPE_3G
            13, 19 -> return NetworkInfoEntity.NET_WORK_TYPE_4G
            20 -> return NetworkInfoEntity.NET_WORK_TYPE_5G
        }
        // Codes outside the lists, for example 0 or 16, fall through to 0, the unknown type; 13
        // would give NET_WORK_TYPE_4G, that is 4.
        return 0
    }

    private fun getNetWorkSimOperatorName(): Int {
        // Below API 22 the operator is not queried and the ISP stays 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return 0
        }
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return parseOperatorCode(telephonyManager?.simOperator)
    }

    private fun parseOperatorCode(operatorCode: String?): Int {
        // Null, empty and unlisted codes all give 0; for example "46001" gives ISP_CUCC, that is
        // 2.
        if (operatorCode == null || "" == operatorCode) {
            return 0
        }
        when (operatorCode) {
            "46000", "46002", "46004", "46007", "46008" -> return NetworkInfoEntity.ISP_CMCC
            "46001", "46006", "46009" -> return NetworkInfoEntity.ISP_CUCC
            "46003", "46005", "46011" -> return NetworkInfoEntity.ISP_CTCC
            else -> return 0
        }
    }
}
