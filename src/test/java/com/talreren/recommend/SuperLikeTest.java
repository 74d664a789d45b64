package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.pay.super_like.view.PaySuperLikeActivity;

import org.junit.Test;

/** Job D3: a super-like without stock is refused and sends the user to the super-like purchase screen's route. */
public class SuperLikeTest extends ServerTestBase {

    @Test
    public void superLikeWithoutStockRoutesToThePurchaseScreen() throws Exception {
        CardSteps.registerWithSuperLikeButton(new ServerAccounts(server));
        CardSteps.logInToCard(host, server, "Bea");

        CardSteps.clickOnTopCard(host, R.id.super_like_btn);
        assertTrue(host.waitUntil(() -> server.logCount("superLike/send -> member 10012: -11408001") == 1
                && host.current() instanceof PaySuperLikeActivity, 30000));
    }
}
