package com.talreren.lib.kit.developer.util

import android.util.Log

/**
 * Developer log lines, under the tag "PCLog".
 */
object PCLog {

    @JvmStatic
    fun log(msg: String) {
        Log.d("PCLog", msg)
    }
}
