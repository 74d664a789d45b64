/*
 * Runs one process-wide CountDownTimer that every 30 seconds broadcasts "refresh_remain_time"
 * through the application context. Its span of Int.MAX_VALUE ms (about 24.8 days) means onFinish,
 * which is empty, is effectively never reached. start() restarts it from the full span and stop()
 * cancels it.
 */
package com.talreren.meet.message.ui.manager

import android.os.CountDownTimer

import com.talreren.annotation.BroadcastUtil
import com.talreren.common.application.BaseApplication

import kotlin.jvm.JvmStatic

/**
 * 聊天队列本地倒计时管理
 */
object MessageCountDownManager {
    const val TAG = "MessageCountDownManager"

    /**
     * 倒计时间隔
     */
    private const val countDownInterval = 30000L

    var mMessageCountDownTimer: CountDownTimer? =
        object : CountDownTimer(Int.MAX_VALUE.toLong(), countDownInterval) {

            override fun onTick(millisUntilFinished: Long) {
                //每倒计时30s触发Tick
                BroadcastUtil.sendBroadcast(
                    BaseApplication.getContext(),
                    "refresh_remain_time"
                )
            }

            override fun onFinish() {
            }
        }

    /**
     * 开始倒计时
     */
    @JvmStatic
    fun start() {
        if (mMessageCountDownTimer != null) {
            // Cancelling first clears pending ticks, so repeated start() calls reset the schedule
            // instead of adding a second tick loop.
            mMessageCountDownTimer!!.cancel()
            mMessageCountDownTimer!!.start()
        }
    }

    /**
     * 停止倒计时
     */
    @JvmStatic
    fun stop() {
        if (mMessageCountDownTimer != null) {
            mMessageCountDownTimer!!.cancel()
        }
    }
}
