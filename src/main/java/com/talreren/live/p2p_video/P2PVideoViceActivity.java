/*
 * Vice side of the two-person video screen: it registers itself with BroadcastUtil and sets
 * LiveVideoConstants.ROLE to 2 before the base init. Its ready button asks the presenter to
 * getReady with the other user. When readiness is reported back, onGetReady locks the button in
 * its selected ready state, and destroy unregisters after the base teardown.
 */
package com.talreren.live.p2p_video;

import android.view.View;

import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.ViewsUtil;
import com.talreren.business.constants.LiveVideoConstants;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.live.R;

public class P2PVideoViceActivity extends P2PVideoBaseActivity {

    @Override
    public void init() {
        BroadcastUtil.register(this);
        LiveVideoConstants.ROLE = 2;
        super.init();
    }
    
    @Override
    protected boolean callJoinChannel() {
        return false;
    }

    @Override
    public void findViews() {
        super.findViews();
    }

    @Override
    public void bindListener() {
        super.bindListener();
        mBtnGetReady.setText(getResources().getString(R.string.get_ready));
        ViewsUtil.preventRepeatedClicks(mBtnGetReady, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getReady(mOtherId);
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_videodating")
                        .setAccessPoint(9)
                        .setExtInt3(mOtherReadyState)
                        .setExtInt4(2)
                        .setExtString3(String.valueOf(mReadyTimeCounter.getCurrentCountMillis()))
                        .cacheData();
            }
        });
    }

    @Override
    public void onGetReady() {
        // Disabling the button keeps the ready request from being sent again.
        mBtnGetReady.setText(R.string.ready);
        mBtnGetReady.setSelected(true);
        mBtnGetReady.setEnabled(false);
    }

    @Override
    public void initViewData() {
        super.initViewData();
    }

    @Override
    public void destroy() {
        super.destroy();
        BroadcastUtil.unregister(this);
    }

    @Override
    protected void videoStart() {
        // Writes role 2 again, since the anchor screen sets the same static ROLE to 1.
        LiveVideoConstants.ROLE = 2;
    }
}
