package com.talreren.gradle.plugin.instrument

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Desc : 工具方法
 */
object Utils {
    /**
     * False for null, or for an Activity (direct or wrapped) with no window, finishing or destroyed; any other context
     * counts as available.
     */
    fun targetAvailable(context: Context?): Boolean {
        if (context != null) {
            var target: Context? = context
            while (target is ContextWrapper && target !is Activity) {
                target = target.baseContext
            }
            if (target is Activity) {
                return if (target.window != null) {
                    if (target.isFinishing) {
                        false
                    } else !target.isDestroyed
                } else {
                    false
                }
            }
            return true
        }
        return false
    }
}
