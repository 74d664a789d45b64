package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job E2: a new match shows in the "matched with you" strip and opens its first-contact page with the time left. */
public class MatchStripTest extends ServerTestBase {

    @Test
    public void newMatchOpensWithItsTimeLeft() throws Exception {
        MessageSteps.matched(new ServerAccounts(server), "Ben");
        MessageSteps.openFirstContact(host, server, "Ben");
        assertTrue(host.visibleTexts().contains("你还有23小时可以回复他"));
    }
}
