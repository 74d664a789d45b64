package com.talreren.meet.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards the unread-count broadcasts to the home screen. It holds the host until it is
 * unregistered in onDestroy.
 */
public final class MainActivity$$BroadcastReceiver extends BroadcastReceiver {
    private MainActivity mHost;

    public MainActivity$$BroadcastReceiver(MainActivity host) {
        mHost = host;
    }

    @Override public void onReceive(Context context, Intent intent) {
        if ("refresh_msg_count".equals(intent.getAction())) {
            mHost.refreshMsgCount();
        }
        if ("message_unread_count_change".equals(intent.getAction())) {
            mHost.showMessageCount(intent.getIntExtra("count", 0));
        }
    }
}
