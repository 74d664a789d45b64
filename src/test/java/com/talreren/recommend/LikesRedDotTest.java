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

/** Job D7: the likes-me button shows its red dot when someone has liked the user. */
@RunWith(RobolectricTestRunner.class)
public class LikesRedDotTest {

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
