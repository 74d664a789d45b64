package com.talreren.lib.zaui.refresh.listener

/**
 * Called when the user taps a failed state view to try again.
 */
interface RetryListener {
    fun retry()
}
