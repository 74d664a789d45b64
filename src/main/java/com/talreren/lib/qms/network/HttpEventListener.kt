/*
 * Traces one OkHttp call as a timeline log and feeds its phase timestamps into a monitor record
 * that all calls share. FACTORY builds a fresh listener for every call, so each call has its own
 * log buffer and start time. callStart draws the next id from NetWorkMonitor.NEXT_REQUEST_ID,
 * clears the shared NETWORK_REQUEST_ENTITY and stamps it with that id. The DNS, connect and TLS
 * callbacks then write timestamps there only while canRecordData finds the id still matching. A
 * newer call's callStart therefore takes the record over, and an older call that is still in
 * flight stops writing to it.
 */
package com.talreren.lib.qms.network

import com.talreren.log.LogUtils

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class HttpEventListener(url: HttpUrl, private val callStartMillis: Long) : EventListener() {
    /**
     * The buffer is never cleared: each event appends one line, so a dump at responseBodyStart is
     * printed again, longer, at callEnd.
     */
    private val sbLog: StringBuilder
    /**
     * The id stays 0 until callStart; before that, canRecordData compares the shared id with 0.
     */
    private var requestId = 0L

    init {
        sbLog = StringBuilder(url.toString()).append("\r\n")
    }

    private fun recordEventLog(name: String) {
        // callStartMillis holds currentTimeMillis from FACTORY, so this is milliseconds
        // since the listener was created. For example, a start of 1000 and an event at 1250 logs
        // "250 ms-dnsStart".
        val elapsedMillis = System.currentTimeMillis() - callStartMillis
        sbLog.append(String.format(Locale.CHINA, "%d ms-%s", elapsedMillis, name)).append("\r\n")
        // The buffer is written out on three events, matched ignoring case; every other event only
        // appends.
        if (name.equals("callEnd", ignoreCase = true) || name.equals("callFailed", ignoreCase = true) || name.equals("responseBodyStart", ignoreCase = true)) {
            LogUtils.i("netmon", sbLog.toString())
        }
    }

    override fun callStart(call: Call) {
        super.callStart(call)
        requestId = NetWorkMonitor.NEXT_REQUEST_ID.incrementAndGet()
        // Clearing and restamping the shared record makes this listener its only writer from here
        // on.
        NetWorkMonitor.NETWORK_REQUEST_ENTITY.clear()
        NetWorkMonitor.NETWORK_REQUEST_ENTITY.requestId = AtomicLong(requestId)
        // Both appended values show the same number, one raw and one through the AtomicLong's
        // string form.
        sbLog.append("第").append(requestId).append("个请求：======requestId=").append(NetWorkMonitor.NETWORK_REQUEST_ENTITY.requestId).append("\r\n")
        recordEventLog("callStart")
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        // The guard keeps a listener whose record a newer call has taken over from overwriting
        // that call's timings.
        if (canRecordData()) {
            NetWorkMonitor.NETWORK_REQUEST_ENTITY.dnsStartTime = System.currentTimeMillis()
        }
        recordEventLog("dnsStart")
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        if (canRecordData()) {
            NetWorkMonitor.NETWORK_REQUEST_ENTITY.dnsEndTime = System.currentTimeMillis()
        }
        recordEventLog("dnsEnd")
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        if (canRecordData()) {
            NetWorkMonitor.NETWORK_REQUEST_ENTITY.tcpStartTime = System.currentTimeMillis()
        }
        recordEventLog("connectStart")
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        if (canRecordData()) {
            NetWorkMonitor.NETWORK_REQUEST_ENTITY.tlsStartTime = System.currentTimeMillis()
        }
        recordEventLog("secureConnectStart")
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        if (canRecordData()) {
            NetWorkMonitor.NETWORK_REQUEST_ENTITY.tlsEndTime = System.currentTimeMillis()
        }
        recordEventLog("secureConnectEnd")
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        if (canRecordData()) {
            NetWorkMonitor.NETWORK_REQUEST_ENTITY.tcpEndTime = System.currentTimeMillis()
        }
        recordEventLog("connectEnd")
    }

    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        if (canRecordData()) {
            // A failed connect sets the TCP end time to Long.MAX_VALUE, and a later connectEnd on
            // the same call, such as after trying another route, overwrites it.
            NetWorkMonitor.NETWORK_REQUEST_ENTITY.tcpEndTime = Long.MAX_VALUE
        }
        ioe.printStackTrace()
        LogUtils.i("netmon====connectFailed==" + Unit)
        recordEventLog("connectFailed")
    }

    /**
     * Connection events only go to the log; none of them touch the shared record.
     */
    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        recordEventLog("connectionAcquired")
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        recordEventLog("connectionReleased")
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        recordEventLog("requestHeadersStart")
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        recordEventLog("requestHeadersEnd")
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        recordEventLog("requestBodyStart")
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        recordEventLog("requestBodyEnd")
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        recordEventLog("responseHeadersStart")
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        recordEventLog("responseHeadersEnd")
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        recordEventLog("responseBodyStart")
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        recordEventLog("responseBodyEnd")
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        recordEventLog("callEnd")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        recordEventLog("callFailed")
        // The callFailed line is appended and logged before the stack trace is printed.
        ioe.printStackTrace()
        LogUtils.i("netmon====callFailed====" + Unit)
    }

    private fun canRecordData(): Boolean {
        // A null id on the shared record gives false, since null never equals a Long.
        return NetWorkMonitor.NETWORK_REQUEST_ENTITY.requestId?.get() == requestId
    }

    companion object {

        /**
         * Each call gets its own listener, and its start time is read when the factory runs for
         * that call.
         */
        val FACTORY: EventListener.Factory = EventListener.Factory { call ->
            HttpEventListener(
                    call.request().url(),
                    System.currentTimeMillis())
        }
    }
}
