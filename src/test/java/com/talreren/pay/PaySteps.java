package com.talreren.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.ServerAccounts;
import com.talreren.meet.R;
import com.talreren.meet.pay.vip.view.PayVipActivity;
import com.talreren.recommend.CardSteps;

import java.util.List;

/** Host part: the way a non-VIP reaches the VIP screen from the main screen, and an unpaid purchase there. */
final class PaySteps {

    static final String NOT_PAID = "Payment not completed, nothing was charged";

    private PaySteps() {
    }

    /** The app's user (member 10002) passes Bea's card and asks to take it back; the refusal opens the VIP screen. */
    static void openVipScreenByRewind(AppHost host, ApiServerProcess server) throws Exception {
        CardSteps.register(new ServerAccounts(server), "Bea");
        CardSteps.logInToCard(host, server, "Bea");
        CardSteps.clickOnTopCard(host, R.id.card_dislike_btn);
        host.clickText("不感兴趣");
        host.click(R.id.rewind_btn);
        assertTrue("the VIP screen shows the server's products", host.waitUntil(() -> host.current() instanceof PayVipActivity
                && host.visibleTexts().containsAll(List.of("1 month", "3 months", "12 months", "¥198")), 30000));
    }

    /**
     * Chooses the product in row {@code row} and pays; the server checks the repeat window and creates the order,
     * the pay SDK answers unpaid and the app tells {@code told}; no order is paid.
     */
    static void payUnpaid(AppHost host, ApiServerProcess server, String member, int row, String told) {
        host.<RecyclerView>find(R.id.vip_products).getChildAt(row).performClick();
        host.click(R.id.next_step);
        assertTrue(host.waitUntil(() -> server.logCount("payment/hasPayInTime -> member " + member + ": ok") == 1
                && server.logCount("payment/createCommonOrder -> member " + member + ": ok") == 1, 30000));
        assertTrue("the app says the payment was not made", host.waitUntil(() -> told.equals(host.lastToast()), 60000));
        assertEquals(0, server.logCount(" paid: "));
    }
}
