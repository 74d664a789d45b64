/*
 * Base for state views: subclasses inflate in getView, restyle in onStateChanged, and call
 * clickToRetry to route taps to the shared retryListener.
 */
package com.talreren.lib.zaui.refresh.widget

import android.view.View
import android.view.ViewGroup

import com.talreren.lib.zaui.refresh.RefreshConfig
import com.talreren.lib.zaui.refresh.constant.LoadState
import com.talreren.lib.zaui.refresh.listener.RetryListener

abstract class LoadView {
    var retryListener: RetryListener? = null

    /**
     * Does nothing if retryListener is null at call time; once attached, the handler reads
     * retryListener when tapped.
     */
    fun clickToRetry(view: View) {
        if (retryListener != null) {
            view.setOnClickListener {
                retry()
            }
        }
    }

    open fun retry() {
        retryListener?.retry()
    }

    abstract fun onStateChanged(view: View, state: LoadState,config: RefreshConfig)

    abstract fun getView(parent: ViewGroup, state: LoadState,config: RefreshConfig): View
}
