/*
 * Measures DNS, TLS and TCP setup times for one uncached request to the configured test URL and
 * returns them in that order, in milliseconds. The request is awaited through awaitResponse on a
 * client wired to HttpEventListener.FACTORY. Afterwards, whether it succeeded or failed, the
 * durations are read from the shared NetWorkMonitor.NETWORK_REQUEST_ENTITY. A slot stays -1 if the
 * id check fails, the coroutine is no longer active, or the duration exceeds 20 seconds.
 */
package com.talreren.lib.qms.network

import com.talreren.lib.qms.QMS
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

class TcpInfoTask:INetWorkTask<Array<Int>> {

    companion object{
        //DNS解析的最大耗时：ms
        private const val DNS_TIME_THRESHOLD = 20*1000;
        //建立TCP连接的最大耗时：ms
        private const val TCP_TIME_THRESHOLD = 20*1000;
        //建立TLS连接的最大耗时：ms
        private const val TLS_TIME_THRESHOLD = 20*1000;
    }

    private val okHttpClient:OkHttpClient = OkHttpClient().newBuilder()
        .readTimeout(5000, TimeUnit.MILLISECONDS)
        .writeTimeout(5000, TimeUnit.MILLISECONDS)
        .eventListenerFactory(HttpEventListener.FACTORY)
        .build()

    private val request = Request.Builder()
        .url(QMS.config.TCPTestUrl)
        .cacheControl(CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build())
        .header("Proxy-Connection","close")
        .header("Connection","close")
        .build();

    override suspend fun execute():Array<Int> {
        return withContext(Dispatchers.IO) {
            // Every slot starts at -1, so any skipped step reports an unknown time.
            val mutableList = Array(3) {-1}
            try {
                // Only the timings matter, so the body is closed at once; a failure is logged and
                // the timings are still read in finally.
                okHttpClient.newCall(request).awaitResponse().close()
            }catch (e: Exception){
                e.printStackTrace()
            }finally {
                val entity = NetWorkMonitor.NETWORK_REQUEST_ENTITY
                // The shared entity is read only when it holds the id of the latest started call.
                if (entity.requestId?.get() == NetWorkMonitor.NEXT_REQUEST_ID.get()) {
                    // After cancellation isActive is false, and the slots keep -1 instead of
                    // partial timings.
                    if (isActive) {
                        //1,DNS解析时间
                        entity.apply {
                            val dnsTime = (dnsEndTime - dnsStartTime).toInt()
                            // E.g. a start of 1000 and an end of 1035 give 35, while the reset
                            // pair (0, -1) gives -1.
                            mutableList[0] = if (dnsTime > DNS_TIME_THRESHOLD) -1 else dnsTime
                            //2,TLS建立耗时
                            val tlsTime = (tlsEndTime - tlsStartTime).toInt()
                            mutableList[1] = if (tlsTime > TLS_TIME_THRESHOLD) -1 else tlsTime
                            //3,TCP建立耗时
                            val tcpTime = (tcpEndTime - tcpStartTime).toInt()
                            mutableList[2] = if (tcpTime > TCP_TIME_THRESHOLD) -1 else tcpTime
                        }
                    }
                }
            }
            return@withContext mutableList
        }
    }

}
