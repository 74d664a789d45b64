package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.ServerAccounts;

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
        CardSteps.register(new ServerAccounts(server), "Bea");
        CardSteps.logInToCard(host, server, "Bea");
        assertTrue(server.logCount("recommend/getRecommendDetail.do -> member 10002: ok") > 0);
    }
}
