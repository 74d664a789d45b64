package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ApiServerProcess;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Before;
import org.junit.Test;

/** Job E3: in its last hour a match's avatar counts down in minutes. */
public class CountdownTest extends ServerTestBase {

    @Before
    public void halfHourMatches() throws Exception {
        server.stop();
        server = ApiServerProcess.fresh("--match-seconds", "1800");
    }

    @Test
    public void lastHourShowsMinutes() throws Exception {
        MessageSteps.matched(new ServerAccounts(server), "Ben");
        MessageSteps.openMessageTab(host, server, "Ben");
        assertTrue(host.waitUntil(() -> host.visibleTexts().stream().anyMatch(t -> t.matches("2\\dmin")), 30000));
    }
}
