package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talreren.host.AppHost;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job D3: a super-like without stock is refused and sends the user to the super-like purchase screen's route. */
public class SuperLikeTest extends ServerTestBase {

    @Test
    public void superLikeWithoutStockRoutesToThePurchaseScreen() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String[] names = {"P0", "P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8", "P9", "Bea"};
        CardSteps.register(accounts, names);
        // ten swipes on another phone earn the super-like button (behaviorStatus.swipe10)
        String me = accounts.login(CardSteps.ME);
        for (int i = 0; i < 10; i++) {
            accounts.post("like/saveLikeStatusAndMatch", me, "objectId", String.valueOf(10001 + i), "source", "0",
                    "isLike", "0", "superLike", "false");
        }
        ARouter.openLog();
        CardSteps.logInToCard(host, server, "Bea");

        CardSteps.clickOnTopCard(host, R.id.super_like_btn);
        assertTrue(host.waitUntil(() -> server.logCount("superLike/send -> member 10012: -11408001") == 1
                && AppHost.routeLost("/apppay/PaySuperLikeActivity"), 30000));
    }
}
