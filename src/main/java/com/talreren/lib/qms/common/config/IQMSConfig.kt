/*
 * Read-only settings that an implementation provides, such as the fixed values in
 * DefaultQMSConfig.
 */
package com.talreren.lib.qms.common.config

interface IQMSConfig {
    /**
     * Tcp 连接测试地址
     */
    val TCPTestUrl: String

    /**
     * 网络监控采样率
     */
    val networkMonitorSamplingRate: Int
}
