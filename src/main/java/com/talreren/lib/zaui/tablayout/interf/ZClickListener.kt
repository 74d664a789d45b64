/*
 * Routes a click to onNoDoubleClick when over interval milliseconds have passed since the last
 * accepted click, otherwise to onDoubleClick.
 */
package com.talreren.lib.zaui.tablayout.interf

import android.view.View
import java.util.Calendar

const val MIN_CLICK_DELAY_TIME = 1000L

abstract class ZClickListener(private var interval:Long = MIN_CLICK_DELAY_TIME):View.OnClickListener {
    private var lastClickTime = 0L
    override fun onClick(v: View?) {
        val currentTimeMillis = Calendar.getInstance().timeInMillis
        // Rejected clicks leave lastClickTime unchanged, and clicks exactly interval apart also
        // count as double.
        if (currentTimeMillis - lastClickTime > interval) {
            lastClickTime = currentTimeMillis
            onNoDoubleClick(v)
        }else{
            onDoubleClick(v)
        }
    }

    protected abstract fun onNoDoubleClick(view:View?)

    protected abstract fun onDoubleClick(view:View?)
}
