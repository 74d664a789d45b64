package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.recommend.ui.like.view.LikeActivity;
import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.ServerAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job D6: the likes-me button opens who likes me; a non-VIP sees the count and an upgrade offer. */
@RunWith(RobolectricTestRunner.class)
public class WhoLikesMeTest {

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
    public void nonVipSeesHowManyLikeThemBehindTheUpgradeOffer() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String[] others = CardSteps.register(accounts, "Bea", "Cy");
        CardSteps.likesMe(accounts, others[0], 2);
        CardSteps.likesMe(accounts, others[1], 2);
        CardSteps.logInToCard(host, server, "Bea");

        host.click(R.id.each_like_btn);
        assertTrue(host.waitUntil(() -> host.current() instanceof LikeActivity
                && host.visibleTexts().contains("Upgrade to VIP to see the 2 people who like you"), 30000));
    }
}
