package com.talreren.lib.zaui.tablayout.utils

import android.view.View
import android.view.ViewGroup
import com.talreren.lib.zaui.tablayout.ext.dp2px
import com.talreren.lib.zaui.tablayout.view.RedDotView

object DotUtil {
    private const val MAX_NUM = 99

    /**
     * Shows the badge: a count above 0 as a number (above 99 as "99" plus unit, e.g. "99+"),
     * otherwise a plain 8dp dot.
     */
    fun showDot(redDotView: RedDotView?, num: Int, unit: String) {
        if (redDotView == null) {
            return
        }
        val lp = redDotView.layoutParams
        if (num > 0) {
            redDotView.text = if (num > MAX_NUM) "$MAX_NUM$unit" else num.toString()
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            redDotView.text = ""
            lp.width = redDotView.dp2px(8f)
            lp.height = lp.width
        }
        redDotView.layoutParams = lp
        redDotView.visibility = View.VISIBLE
    }
}
