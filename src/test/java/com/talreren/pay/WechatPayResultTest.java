package com.talreren.pay;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talreren.business.framework.pay.wechat.WXPayEntryActivity;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.pay.vip.view.PayVipActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

/**
 * Job K4: WeChat answers a payment by opening the app's WXPayEntryActivity, which relays it to the open purchase
 * screen. No WeChat app here signs its answer for the SDK, so the test hands the entry activity WeChat's answer:
 * cancelled.
 */
public class WechatPayResultTest extends ServerTestBase {

    @Test
    public void aCancelledWechatPaymentReachesThePurchaseScreen() throws Exception {
        PaySteps.openVipScreenByRewind(host, server);
        host.app().startActivity(new Intent(host.app(), WXPayEntryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(host.waitUntil(() -> host.current() instanceof WXPayEntryActivity, 10000));

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        ((WXPayEntryActivity) host.current()).onResp(resp);
        assertTrue(host.waitUntil(() -> PaySteps.NOT_PAID.equals(host.lastToast())
                && host.current() instanceof PayVipActivity, 10000));
    }
}
