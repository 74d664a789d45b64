/*
 * Cy, Bea and then the app's user are registered as members 10001, 10002 and 10003, and only Bea
 * likes the user. Passing Cy's card, which comes first, saves a pass, and liking Bea's card, which
 * comes next, is then mutual.
 */
package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.recommend.ui.like_each_other.LikeEachOtherActivity;

import org.junit.Test;

/** Job D2: a pass is recorded and the next card shows; liking someone who liked back opens the match screen. */
public class LikeAndPassTest extends ServerTestBase {

    @Test
    public void passThenMutualLikeOpensTheMatchScreen() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String[] others = CardSteps.register(accounts, "Cy", "Bea");
        CardSteps.likesMe(accounts, others[1], 2);
        CardSteps.logInToCard(host, server, "Cy");

        CardSteps.clickOnTopCard(host, R.id.card_dislike_btn);
        host.clickText("不感兴趣");
        // The log line names member 10003, the app's user, and Bea's name showing proves the deck
        // moved past Cy.
        assertTrue("the pass is saved and the next card shows", host.waitUntil(() ->
                server.logCount("like/saveLikeStatusAndMatch -> member 10003: ok") == 1
                        && host.visibleTexts().contains("Bea"), 30000));

        CardSteps.clickOnTopCard(host, R.id.card_like_btn);
        host.clickText("感兴趣");
        assertTrue("the mutual like opens the match screen",
                host.waitUntil(() -> host.current() instanceof LikeEachOtherActivity, 30000));
    }
}
