/*
 * Both other accounts like the app's user before he logs in, so the who-likes-me screen has two
 * likers to count for a non-VIP.
 */
package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.recommend.ui.like.view.LikeActivity;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job D6: the likes-me button opens who likes me; a non-VIP sees the count and an upgrade offer. */
public class WhoLikesMeTest extends ServerTestBase {

    @Test
    public void nonVipSeesHowManyLikeThemBehindTheUpgradeOffer() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String[] others = CardSteps.register(accounts, "Bea", "Cy");
        // The 2 is the count of accounts registered before the user, so both likes go to him,
        // member 10003.
        CardSteps.likesMe(accounts, others[0], 2);
        CardSteps.likesMe(accounts, others[1], 2);
        CardSteps.logInToCard(host, server, "Bea");

        host.click(R.id.each_like_btn);
        assertTrue(host.waitUntil(() -> host.current() instanceof LikeActivity
                && host.visibleTexts().contains("Upgrade to VIP to see the 2 people who like you"), 30000));
    }
}
