package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;

import java.time.Duration;

import org.junit.Test;

/** Job E5: a non-VIP extends one match free; the second extension of the day routes to the VIP screen. */
public class ExtendTest extends ServerTestBase {

    @Test
    public void secondExtensionOfTheDayRoutesToVip() throws Exception {
        MessageSteps.matched(new ServerAccounts(server), "Ben", "Cal");
        MessageSteps.openFirstContact(host, server, "Cal");
        extend("每天可以免费延长1次");
        assertTrue(host.waitUntil(() -> server.logCount("relation/extendTime -> member 10003: ok") == 1
                && host.dialogs().isEmpty(), 30000));

        host.current().finish();
        MessageSteps.clickRow(host, "Ben");
        extend("今天的免费延长次数已用完");
        assertTrue(host.waitUntil(() -> host.current() instanceof com.talreren.meet.pay.vip.view.PayVipActivity, 30000));
    }

    /** Opens the extension sheet, waits for {@code offer} and takes it. */
    private void extend(String offer) {
        host.click(R.id.extend_btn);
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains(offer), 30000));
        host.dialogs().get(0).findViewById(R.id.extend_btn).performClick();
        host.settle(Duration.ofSeconds(1));
    }
}
