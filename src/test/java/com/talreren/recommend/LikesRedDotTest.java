package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job D7: the likes-me button shows its red dot when someone has liked the user. */
public class LikesRedDotTest extends ServerTestBase {

    @Test
    public void redDotShowsWhenSomeoneLikesTheUser() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String[] others = CardSteps.register(accounts, "Bea");
        CardSteps.likesMe(accounts, others[0], 1);
        // the dot shows the count for two seconds, then shrinks to a plain dot that stays
        CardSteps.logInToCard(host, server, "Bea");
        assertTrue(host.waitUntil(() -> server.logCount("like/likeIcon -> member 10002: ok") == 1
                && host.find(R.id.each_like_red_point_tv).isShown(), 30000));
    }
}
