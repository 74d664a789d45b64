/*
 * Forwards the two local broadcasts the fragment registers for, a successful removal with its
 * extras and a like-count change, to the host fragment.
 */
package com.talreren.recommend

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class `RecommendFragment$$BroadcastReceiver`(private val mHost: RecommendFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("remove_success" == intent.action) {
            mHost.reportSuccess(intent.extras)
        }
        if ("like_count_changed" == intent.action) {
            mHost.refreshRedPoint()
        }
    }
}
