/*
 * Relays in-process local broadcasts to the MineFragment that owns it: each of the three actions
 * calls its own host method, each of which refreshes the profile, and other actions are ignored.
 */
package com.talreren.meet.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MineFragmentBroadcastReceiver(private val mHost: MineFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        if ("action_update_mine" == intent?.action) {
            mHost.updateMine()
        }

        if ("certification_success" == intent?.action) {
            mHost.certificationSuccess()
        }

        if ("pay_vip_success" == intent?.action) {
            mHost.vipPaySuccess()
        }
    }
}
