/*
 * Forwards local "match_remove" broadcasts to its ProfileDialog, which closes itself when the
 * removed match is the one shown.
 */
package com.talreren.recommend.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ProfileDialogReceiver(host: ProfileDialog) : BroadcastReceiver() {
    private val mHost: ProfileDialog = host

    override fun onReceive(context: Context, intent: Intent) {
        if("match_remove" == intent.action) {
            mHost.onMatchRemove(intent.extras!!)
        }
    }
}
