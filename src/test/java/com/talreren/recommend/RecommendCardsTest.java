package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job D1: a registered account reaches the main screen, whose recommendation tab shows another account's card. */
public class RecommendCardsTest extends ServerTestBase {

    @Test
    public void mainScreenShowsTheCardOfAnotherRegisteredAccount() throws Exception {
        CardSteps.register(new ServerAccounts(server), "Bea");
        CardSteps.logInToCard(host, server, "Bea");
        assertTrue(server.logCount("recommend/getRecommendDetail.do -> member 10002: ok") > 0);
    }
}
