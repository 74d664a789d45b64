/*
 * Routes in-process broadcasts to the activity passed in: a "p2p_cancel" action hands the intent's
 * extras, which can be null, to onEvent, and a "call_state_offhook" action calls onCallEvent. Any
 * other action is ignored; P2PVideoAnchorActivity creates one per init and registers it for just
 * these two actions.
 */
package com.talreren.live.p2p_video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class P2PVideoAnchorActivity$$BroadcastReceiver extends BroadcastReceiver {

    private P2PVideoAnchorActivity mHost;

    public P2PVideoAnchorActivity$$BroadcastReceiver(P2PVideoAnchorActivity host) {
        this.mHost = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("p2p_cancel".equals(action)) {
            mHost.onEvent(intent.getExtras());
        }
        if ("call_state_offhook".equals(action)) {
            mHost.onCallEvent();
        }
    }
}
