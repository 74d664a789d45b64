package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ApiServerProcess;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;

import org.junit.Before;
import org.junit.Test;

/** Jobs E3 (expiry) and E6: an expired match opens the profile sheet, whose rematch routes a non-VIP to the VIP screen. */
public class RematchTest extends ServerTestBase {

    @Before
    public void shortMatches() throws Exception {
        server.stop();
        server = ApiServerProcess.fresh("--match-seconds", "2");
    }

    @Test
    public void expiredMatchOffersRematchToVip() throws Exception {
        MessageSteps.matched(new ServerAccounts(server), "Ben");
        MessageSteps.openMessageTab(host, server, "Ben");
        MessageSteps.clickRow(host, "Ben");
        assertTrue(host.waitUntil(() -> !host.dialogs().isEmpty(), 30000));

        host.click(R.id.rematch_btn);
        assertTrue(host.waitUntil(() -> host.current() instanceof com.talreren.meet.pay.vip.view.PayVipActivity, 30000));
    }
}
