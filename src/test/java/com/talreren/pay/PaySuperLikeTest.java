package com.talreren.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.R;
import com.talreren.meet.pay.super_like.view.PaySuperLikeActivity;
import com.talreren.recommend.CardSteps;

import org.junit.Test;

import java.util.List;

/** Job K2: a super-like without stock leads to the super-like packs; WeChat Pay is not there to pay, the stock stays 0. */
public class PaySuperLikeTest extends ServerTestBase {

    @Test
    public void superLikePackThatIsNotPaidAddsNoSuperLikes() throws Exception {
        CardSteps.registerWithSuperLikeButton(new ServerAccounts(server));
        CardSteps.logInToCard(host, server, "Bea");
        CardSteps.clickOnTopCard(host, R.id.super_like_btn);
        assertTrue("the super-like screen shows the server's packs", host.waitUntil(() -> host.current() instanceof PaySuperLikeActivity
                && host.visibleTexts().containsAll(List.of("5 super likes", "10 super likes", "30 super likes", "¥68")), 30000));
        assertEquals("0", host.<TextView>find(R.id.coin_num).getText().toString());

        // 30 super likes, paid with WeChat Pay (the screen's default)
        PaySteps.payUnpaid(host, server, "10012", 2, "WeChat is not installed. Please install WeChat to pay with it");
        assertTrue(host.current() instanceof PaySuperLikeActivity);
    }
}
