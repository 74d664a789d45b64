package com.talreren.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talreren.business.ProviderManager;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.recommend.CardSteps;
import com.talreren.recommend.widget.card_view.CardViewLayout;

import org.junit.Test;

/**
 * Job K5: VIP comes from the server's config once a payment is confirmed. The account bought a month of VIP and the
 * pay provider confirmed it (the test's own call, standing in for the provider); the app reads VIP and its rewind
 * gate lets the user take back a pass, with the next card (Jana's) behind the one passed.
 */
public class VipGateTest extends ServerTestBase {

    @Test
    public void aConfirmedVipPurchaseOpensTheRewindGate() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        CardSteps.register(accounts, "Ines", "Jana");
        String me = accounts.login(CardSteps.ME);
        String order = accounts.post("payment/createCommonOrder", me, "payTypeId", "13", "source", "2", "productId", "101")
                .body.replaceAll("(?s).*\"orderNo\":\"(\\d+)\".*", "$1");
        accounts.post("payment/notify", null, "orderNo", order);

        CardSteps.logInToCard(host, server, "Ines");
        assertTrue(ProviderManager.isVip());
        CardSteps.clickOnTopCard(host, com.talreren.recommend.R.id.card_dislike_btn);
        host.clickText("不感兴趣");
        assertTrue(host.waitUntil(() -> server.logCount("like/saveLikeStatusAndMatch -> member 10003: ok") == 1, 30000));
        host.click(com.talreren.recommend.R.id.rewind_btn);
        assertTrue(host.waitUntil(() -> server.logCount("like/turnBackUnlikeStatus -> member 10003: ok") == 1, 30000));
        assertTrue(host.waitUntil(() -> "Ines".contentEquals(((android.widget.TextView) host.<CardViewLayout>find(
                com.talreren.recommend.R.id.card_view_layout).getTopView().findViewById(com.talreren.recommend.R.id.nick_name_tv)).getText()), 30000));
        assertEquals(0, server.logCount("product/list"));
    }
}
