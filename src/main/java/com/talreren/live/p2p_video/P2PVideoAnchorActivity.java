/*
 * Anchor side of the two-person video screen: it builds on P2PVideoBaseActivity, and its ready
 * button asks the presenter to start with the other user. During init it creates a receiver bound
 * to itself and registers it with LocalBroadcastManager for the "p2p_cancel" and
 * "call_state_offhook" actions. destroy unregisters that receiver after the base teardown, using
 * the context saved at registration. The receiver has to exist before registration, so init
 * creates it first and runs the base init last.
 */
package com.talreren.live.p2p_video;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talreren.base.util.ViewsUtil;
import com.talreren.business.constants.LiveVideoConstants;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.live.R;

public class P2PVideoAnchorActivity extends P2PVideoBaseActivity {
    private P2PVideoAnchorActivity$$BroadcastReceiver mReceiver;
    private Context mReceiverContext;

    @Override
    public void init() {
        // Must be assigned before registerBroadcast, which hands mReceiver to
        // LocalBroadcastManager.
        mReceiver = new P2PVideoAnchorActivity$$BroadcastReceiver(this);
        registerBroadcast(this);
        super.init();
    }
    
    @Override
    protected boolean callJoinChannel() {
        // The anchor answers true here, where P2PVideoViceActivity answers false.
        return true;
    }

    @Override
    public void findViews() {
        super.findViews();
    }

    @Override
    public void bindListener() {
        super.bindListener();
        mBtnGetReady.setText(R.string.p2p_video_anchor_ready);
        ViewsUtil.preventRepeatedClicks(mBtnGetReady, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.start(mOtherId);
                // extInt4 1 marks the anchor in this report, where the vice screen sends 2; the
                // ready timer's elapsed millis go in as a string.
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_videodating")
                        .setAccessPoint(9)
                        .setExtInt3(mOtherReadyState)
                        .setExtInt4(1)
                        .setExtString3(String.valueOf(mReadyTimeCounter.getCurrentCountMillis()))
                        .cacheData();
            }
        });
    }

    @Override
    public void initViewData() {
        super.initViewData();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs after super.destroy() and clears mReceiver once it is unregistered.
        unregisterBroadcast(this);
    }

    @Override
    protected void videoStart() {
        // Role 1 marks the anchor in the shared static LiveVideoConstants.ROLE; the vice screen
        // writes 2.
        LiveVideoConstants.ROLE = 1;
    }

    private void registerBroadcast(Activity c) {
        mReceiverContext = c;
        if (mReceiverContext == null) {
            return;
        }
        // Only these two actions reach the receiver, and only from in-process local broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("p2p_cancel");
        filter.addAction("call_state_offhook");
        // 本地广播
        LocalBroadcastManager.getInstance(mReceiverContext).registerReceiver(mReceiver, filter);
    }

    private void unregisterBroadcast(Object c) {
        if (mReceiverContext != null) {
            LocalBroadcastManager.getInstance(mReceiverContext).unregisterReceiver(mReceiver);
        }
        mReceiver = null;
    }

    public void onEvent(Bundle bundle) {

    }

    public void onCallEvent() {

    }

    @Override
    public void onVideoStart() {

    }
}
