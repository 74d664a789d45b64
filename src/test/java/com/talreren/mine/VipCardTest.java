package com.talreren.mine;

import static org.junit.Assert.assertTrue;

import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.main.MainActivity;

import java.time.LocalDate;
import org.junit.Test;

/** Jobs H1, K5: a VIP's mine tab shows the VIP card with the day VIP lasts to (a month bought and confirmed today). */
public class VipCardTest extends ServerTestBase {

    @Test
    public void vipCardShowsItsEndDate() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String me = accounts.registered(MineSteps.ME, "Al", 1);
        String order = accounts.post("payment/createCommonOrder", me, "payTypeId", "13", "source", "6", "productId", "101")
                .body.replaceAll("(?s).*\"orderNo\":\"(\\d+)\".*", "$1");
        accounts.post("payment/notify", null, "orderNo", order);
        LoginSteps.logIn(host, server, MineSteps.ME, MainActivity.class);
        MineSteps.showMineTab(host);
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains(LocalDate.now().plusDays(30) + "到期"), 30000));
    }
}
