package com.talreren.lib.zaui.tablayout.utils

import android.util.Log

/**
 * Debug log of the tab layout, under one tag.
 */
object ZLogUtil {
    private const val TAG = "ZTabLayout"

    fun log(msg: String) {
        Log.d(TAG, msg)
    }
}
