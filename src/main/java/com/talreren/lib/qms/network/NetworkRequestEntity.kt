/*
 * Holds a request id plus start and end timestamps for the DNS, TCP and TLS phases of one HTTP
 * call.
 */
package com.talreren.lib.qms.network

import java.util.concurrent.atomic.AtomicLong

data class NetworkRequestEntity(
    //本次请求的唯一id
    var requestId: AtomicLong? = null,
    //DNS
    var dnsStartTime: Long = 0,
    var dnsEndTime: Long = -1,
    //TCP
    var tcpStartTime: Long = 0,
    var tcpEndTime: Long = -1,
    //TLS
    var tlsStartTime: Long = 0,
    var tlsEndTime: Long = -1

){
    /**
     * Restores the default timestamps but leaves requestId untouched, so one instance can be
     * reused.
     */
    fun clear(){
        dnsStartTime = 0
        dnsEndTime = -1
        tcpStartTime = 0
        tcpEndTime = -1
        tlsStartTime = 0
        tlsEndTime = -1
    }
}
