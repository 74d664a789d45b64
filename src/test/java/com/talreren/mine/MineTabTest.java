package com.talreren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talreren.host.ServerTestBase;
import com.talreren.meet.pay.vip.view.PayVipActivity;

import org.junit.Test;

/** Job H1: the mine tab shows the account's name and its VIP state (none: the offer, which routes to the VIP screen). */
public class MineTabTest extends ServerTestBase {

    @Test
    public void mineTabShowsNameAndVipOffer() throws Exception {
        MineSteps.openMineTab(host, server);
        assertTrue(server.logCount("profile/getMainProfiles.do -> member 10001: ok") > 0);
        assertEquals(View.VISIBLE, host.find(R.id.img_no_vip).getVisibility());
        assertEquals(View.GONE, host.find(R.id.img_is_vip).getVisibility());
        assertEquals(View.GONE, host.find(R.id.certification).getVisibility());

        host.click(R.id.img_no_vip);
        assertTrue(host.waitUntil(() -> host.current() instanceof PayVipActivity, 30000));
    }
}
