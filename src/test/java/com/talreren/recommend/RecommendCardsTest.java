package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.meet.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job D1: a registered account reaches the main screen, whose recommendation tab shows another account's card. */
@RunWith(RobolectricTestRunner.class)
public class RecommendCardsTest {

    private ApiServerProcess server;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = ApiServerProcess.fresh();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void mainScreenShowsTheCardOfAnotherRegisteredAccount() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        accounts.registered("13800000011", "Bea", 0);
        accounts.registered("13800000010", "Al", 1);
        LoginSteps.logIn(host, server, "13800000010", MainActivity.class);
        assertTrue("the card of the other account shows",
                host.waitUntil(() -> host.visibleTexts().contains("Bea"), 30000));
        assertTrue(server.logCount("recommend/getRecommendDetail.do -> member 10002: ok") > 0);
    }
}
