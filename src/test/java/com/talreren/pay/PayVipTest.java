package com.talreren.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talreren.business.ProviderManager;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.R;
import com.talreren.meet.pay.vip.view.PayVipActivity;

import org.junit.Test;

/** Job K1: a non-VIP refused a rewind buys VIP with Alipay; the payment is not made, the app says so, VIP stays off. */
public class PayVipTest extends ServerTestBase {

    @Test
    public void vipPurchaseThatIsNotPaidLeavesTheAccountWithoutVip() throws Exception {
        PaySteps.openVipScreenByRewind(host, server);
        host.click(R.id.pay_by_alipay_click);
        PaySteps.payUnpaid(host, server, "10002", 0, PaySteps.NOT_PAID); // 1 month

        assertTrue(host.current() instanceof PayVipActivity);
        assertFalse(ProviderManager.isVip());
    }
}
