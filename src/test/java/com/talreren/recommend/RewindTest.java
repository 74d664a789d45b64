package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.pay.vip.view.PayVipActivity;

import org.junit.Test;

/** Job D4: rewinding a pass is refused to a non-VIP, who is sent to the VIP purchase screen's route. */
public class RewindTest extends ServerTestBase {

    @Test
    public void rewindOfAPassRoutesANonVipToTheVipScreen() throws Exception {
        CardSteps.register(new ServerAccounts(server), "Cy", "Bea");
        CardSteps.logInToCard(host, server, "Cy");
        CardSteps.clickOnTopCard(host, R.id.card_dislike_btn);
        host.clickText("不感兴趣");
        assertTrue(host.waitUntil(() -> server.logCount("like/saveLikeStatusAndMatch -> member 10003: ok") == 1, 30000));

        host.click(R.id.rewind_btn);
        assertTrue(host.waitUntil(() -> server.logCount("like/turnBackUnlikeStatus -> member 10003: -11412001") == 1
                && host.current() instanceof PayVipActivity, 30000));
    }
}
