/*
 * Samples network quality every 30 seconds and uploads one report per sample. start builds three
 * measurement tasks and posts a message to a main-looper handler. Each handled message cancels the
 * previous run and, if the app is in the foreground and the sampling check passes, launches an IO
 * coroutine. That coroutine runs the three tasks in parallel under timeouts and merges their
 * results into a NetworkInfoEntity. The entity is then formatted and passed to DataSystem.
 */
package com.talreren.lib.qms.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.talreren.lib.datasystem.DataSystem
import com.talreren.lib.qms.QMS
import com.talreren.lib.qms.api.ZAQMSFormat
import com.talreren.lib.qms.common.QmsCommonUtils
import com.talreren.log.LogUtils
import com.talreren.zaloggo.utils.SystemUtils
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The SupervisorJob keeps the scope alive when one collection fails, so later ticks can still
 * launch.
 */
object NetWorkMonitor : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO), Handler.Callback {

    private const val MESSAGE_START = 1

    private val handler: Handler = Handler(Looper.getMainLooper(), this)

    private var pingTask: INetWorkTask<Int>? = null
    private var tcpInfoTask: INetWorkTask<Array<Int>>? = null
    private var deviceNetWorkInfoTask: INetWorkTask<Array<Int>>? = null

    private var job: Job? = null
    private var context: Context? = null

    val NETWORK_REQUEST_ENTITY = NetworkRequestEntity()
    val NEXT_REQUEST_ID = AtomicLong(0L)

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        LogUtils.d("jdoe", "coroutine: error ${throwable.message}")
    }

    /**
     * Until this runs, the tasks are null, so execute is skipped and each result is null.
     */
    fun start(ctx: Context) {
        context = ctx
        pingTask = PingTask()
        tcpInfoTask = TcpInfoTask()
        deviceNetWorkInfoTask = DeviceNetWorkInfoTask(ctx)
        handler.sendEmptyMessage(MESSAGE_START)
    }

    private fun startGetNetworkInfo() {
        job = launch(Dispatchers.IO + exceptionHandler) {
            val pingJob: Deferred<Int?> = async {
                // The three asyncs run concurrently, so one collection waits at most about 8 s. A
                // timed-out task yields null instead of throwing.
                withTimeoutOrNull(8000) {
                    //ping 超时时间
                    pingTask?.execute()
                }
            }
            val tcpAsync: Deferred<Array<Int>?> = async {
                //tcp握手并请求成功本地超时时间
                withTimeoutOrNull(7000) {
                    tcpInfoTask?.execute()
                }
            }
            val deviceNetWorkInfoJob = async {
                withTimeoutOrNull(2000) {
                    deviceNetWorkInfoTask?.execute()
                }
            }

            var ping: Int? = null
            var tcpInfo: Array<Int>? = null
            var deviceNetWorkInfo: Array<Int>? = null
            val networkInfoEntity = NetworkInfoEntity()
            try {
                ping = pingJob.await()
                tcpInfo = tcpAsync.await()
                deviceNetWorkInfo = deviceNetWorkInfoJob.await()
            } finally {
                ping?.apply {
                    networkInfoEntity.ping = this
                }
                // Only an array of exactly three values is used, read as dns, tls and tcp. Any
                // other size leaves those fields unset.
                if (tcpInfo != null && tcpInfo.size == 3) {
                    networkInfoEntity.dns = tcpInfo[0]
                    networkInfoEntity.tls = tcpInfo[1]
                    networkInfoEntity.tcp = tcpInfo[2]
                } else {
                    tcpAsync.cancel()
                }
                deviceNetWorkInfo?.apply {
                    // Only an array of exactly two values is used, read as type then isp.
                    if (this.size == 2) {
                        networkInfoEntity.type = this[0]
                        networkInfoEntity.isp = this[1]
                    }
                }
                val result = ZAQMSFormat.getNetworkMonitorLog(networkInfoEntity)
                DataSystem.toServer(result)
                LogUtils.i(
                    "jdoe=====result is " +
                            ZAQMSFormat.getNetworkMonitorLog(networkInfoEntity)
                )
            }
        }
    }

    private fun cancel() {
        job?.cancel()
    }

    override fun handleMessage(msg: Message?): Boolean {
        if (msg?.what == MESSAGE_START) {
            // Clearing pending starts keeps a single polling loop even when start is called again.
            handler.removeMessages(MESSAGE_START)

            // At most one collection job runs at a time.
            cancel()
            //非后台 下才发
            if (!SystemUtils.isAppToBackground(context) && QmsCommonUtils.isHitSamplingRate(QMS.config.networkMonitorSamplingRate)) {
                startGetNetworkInfo()
            }
            // The next tick is always scheduled, 30,000 ms later, even when this tick skipped
            // collection.
            handler.sendEmptyMessageDelayed(MESSAGE_START, 30 * 1000)
        }
        return false
    }
}
