/*
 * Sends local broadcasts to the host chat activity according to their action string. Two actions
 * refresh the footer's album view and one refreshes the reply countdown. One passes a new end
 * timestamp, and one closes the chat when a removal matches. These actions must match the filter
 * the host registers.
 */
package com.talreren.meet.message.ui.chat.p2p.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class P2PChatActivity$$BroadcastReceiver extends BroadcastReceiver {

    private P2PChatActivity mHost;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("app_go_to_foreground".equals(intent.getAction())) {
            mHost.systemAlbumChange();
        }
        if ("refresh_remain_time".equals(intent.getAction())) {
            mHost.MailTimeChangeEvent();
        }
        if ("remove_success".equals(intent.getAction())) {
            mHost.removeSuc(intent.getExtras());
        }
        if ("save_chat_image_to_album_success".equals(intent.getAction())) {
            mHost.systemAlbumChange();
        }
        if ("mail_time_change_event".equals(intent.getAction())) {
            mHost.MailTimeChangeEvent(intent.getExtras());
        }
    }

    public P2PChatActivity$$BroadcastReceiver(P2PChatActivity host) {
        this.mHost = host;
    }
}
