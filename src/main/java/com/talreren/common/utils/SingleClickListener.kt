/*
 * Passes a click to onSingleClick only when more than interval milliseconds of elapsedRealtime
 * have passed since the last accepted click; faster clicks go to onDoubleClick.
 */
package com.talreren.common.utils

import android.os.SystemClock
import android.view.View

abstract class SingleClickListener(var interval: Int = 1000) : View.OnClickListener {

    private var lastClickTime: Long = 0L

    abstract fun onSingleClick(v: View)

    open fun onDoubleClick(v: View) {

    }

    override fun onClick(v: View) {
        val currTime = SystemClock.elapsedRealtime()
        // Rejected clicks do not reset lastClickTime: with interval 1000, clicks at 5000, 5600 and
        // 6100 ms are single, double, single.
        if (currTime - lastClickTime > interval) {
            onSingleClick(v)
            lastClickTime = currTime
        } else {
            onDoubleClick(v)
        }
    }
}
