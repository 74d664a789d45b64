package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talreren.host.AppHost;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job D4: rewinding a pass is refused to a non-VIP, who is sent to the VIP purchase screen's route. */
public class RewindTest extends ServerTestBase {

    @Test
    public void rewindOfAPassRoutesANonVipToTheVipScreen() throws Exception {
        CardSteps.register(new ServerAccounts(server), "Cy", "Bea");
        ARouter.openLog();
        CardSteps.logInToCard(host, server, "Cy");
        CardSteps.clickOnTopCard(host, R.id.card_dislike_btn);
        host.clickText("不感兴趣");
        assertTrue(host.waitUntil(() -> server.logCount("like/saveLikeStatusAndMatch -> member 10003: ok") == 1, 30000));

        host.click(R.id.rewind_btn);
        assertTrue(host.waitUntil(() -> server.logCount("like/turnBackUnlikeStatus -> member 10003: -11412001") == 1
                && AppHost.routeLost("/apppay/PayVipActivity"), 30000));
    }
}
