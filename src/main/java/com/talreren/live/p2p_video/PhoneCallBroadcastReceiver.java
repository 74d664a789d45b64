package com.talreren.live.p2p_video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.talreren.annotation.BroadcastUtil;

/**
 * Hears the phone's call state during a video date; when a call is taken it tells the live screen through the
 * "call_state_offhook" broadcast.
 */
public class PhoneCallBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            BroadcastUtil.sendBroadcast(context, "call_state_offhook");
        }
    }
}
