package com.talreren.gradle.plugin.instrument

import android.app.Activity
import android.content.Context

/**
 * Desc : 工具方法
 */
object Utils {
    /**
     * False for null, or for an Activity with no window, finishing or destroyed; any other context
     * counts as available.
     */
    fun targetAvailable(context: Context?): Boolean {
        if (context != null) {
            if (context is Activity) {
                return if (context.window != null) {
                    if (context.isFinishing) {
                        false
                    } else !context.isDestroyed
                } else {
                    false
                }
            }
            return true
        }
        return false
    }
}
