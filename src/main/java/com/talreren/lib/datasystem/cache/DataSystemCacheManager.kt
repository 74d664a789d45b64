/*
 * Buffers log strings and uploads them in batches, either once five have gathered or on a
 * repeating ten-second timer. Every change to the buffer happens in handleMessage on the main
 * looper, so cache may be called from any thread while only that thread touches cacheList. The
 * timer runs only after start is called, and stop cancels it.
 */
package com.talreren.lib.datasystem.cache

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.talreren.lib.datasystem.api.UploadServer
import com.talreren.log.LogUtils

class DataSystemCacheManager : Handler.Callback {
    private val cacheList: ArrayList<String> = ArrayList()
    private val handler: Handler = Handler(Looper.getMainLooper(), this)

    fun cache(log: String) {
        handler.sendMessage(Message.obtain().apply {
            what = MESSAGE_ADD
            obj = log
        })
    }

    fun start() {
        handler.apply {
            removeMessages(MESSAGE_TIME_UP)
            sendEmptyMessageDelayed(MESSAGE_TIME_UP, TIMER)
        }
    }

    fun stop() {
        handler.removeMessages(MESSAGE_TIME_UP)
    }

    private fun toServer() {
        // Clearing right after the call works because UploadServer builds its request body from
        // the list before returning.
        UploadServer.toServer(cacheList)
        cacheList.clear()
    }

    private fun add2Cache(log: String) {
        cacheList.add(log)
    }

    override fun handleMessage(msg: Message?): Boolean {
        msg?.apply {
            when (what) {
                MESSAGE_ADD -> {
                    // With four cached, 4 + 1 >= 5, so the fifth log is added and all five are
                    // sent at once. The size logged next is zero because toServer cleared the
                    // list.
                    if (cacheList.size + 1 >= COUNT_LIMIT) {
                        (obj as? String)?.let { add2Cache(it) }
                        toServer()
                        LogUtils.i(TAG, "上传到服务器：size:${cacheList.size}")
                    } else {
                        add2Cache(obj as String)
                        LogUtils.i(TAG, "存缓存：size:${cacheList.size}")
                    }
                }
                MESSAGE_TIME_UP -> {
                    if (cacheList.isNotEmpty()) {
                        toServer()
                        LogUtils.i(TAG, "定时器上传到服务器：size:${cacheList.size}")
                    }
                    // Rescheduling here makes the timer repeat every TIMER ms until stop.
                    start()
                }
            }
        }
        return false
    }

    companion object {
        private val TAG = DataSystemCacheManager::class.java.simpleName
        private const val TIMER = 10000L
        private const val COUNT_LIMIT = 5
        private const val MESSAGE_ADD = 1
        private const val MESSAGE_TIME_UP = 2
        val INSTANCE: DataSystemCacheManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DataSystemCacheManager() }
    }

}
