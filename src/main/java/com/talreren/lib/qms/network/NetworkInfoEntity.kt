/*
 * Holds one network measurement as integer codes and timings, and prints as JSON through JsonUtils
 * when turned into a string.
 */
package com.talreren.lib.qms.network

import com.talreren.zaloggo.utils.JsonUtils

import java.io.Serializable

/**
 * type and isp start at the 0 codes, while ping, dns, tcp and tls start at -1.
 */
data class NetworkInfoEntity(
    var type: Int = NET_WORK_TYPE_UNKNOWN,
    var isp: Int = ISP_OTHERS,
    var ping: Int = -1,
    var dns: Int = -1,
    var tcp: Int = -1,
    var tls: Int = -1
) : Serializable {
    override fun toString(): String {
        return JsonUtils.toJson(this)
    }

    /**
     * The type codes line up with DeviceNetWorkInfoTask's results, including its 0 for unknown and
     * -1 for unavailable, and the ISP codes line up with its operator parsing.
     */
    companion object {
        // --------------- 网络类型（type） ----------------
        /**
         * 网络不可用，type = -1
         */
        const val NET_WORK_TYPE_UNAVAILABLE = -1

        /**
         * 未获取网络类型，type = 0
         */
        const val NET_WORK_TYPE_UNKNOWN = 0

        /**
         * WIFI网络，type = 1
         */
        const val NET_WORK_TYPE_WIFI = 1

        /**
         * 2G网络，type = 2
         */
        const val NET_WORK_TYPE_2G = 2

        /**
         * 3G网络，type = 3
         */
        const val NET_WORK_TYPE_3G = 3

        /**
         * 4G网络，type = 4
         */
        const val NET_WORK_TYPE_4G = 4

        /**
         * 5G网络，type = 5
         */
        const val NET_WORK_TYPE_5G = 5

        // --------------- 网络供应商（ISP） ----------------
        /**
         * 未获取网络供应商
         */
        const val ISP_OTHERS = 0

        /**
         * 中国移动
         */
        const val ISP_CMCC = 1

        /**
         * 中国联通
         */
        const val ISP_CUCC = 2

        /**
         * 中国电信
         */
        const val ISP_CTCC = 3
    }
}
