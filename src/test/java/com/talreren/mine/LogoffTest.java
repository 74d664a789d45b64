/*
 * Walks from settings through account safety to the logout screen and waits out the locked button.
 * It confirms the deletion, then logs in again with the same number and expects the server to make
 * a fresh account.
 */
package com.talreren.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talreren.host.LoginSteps;
import com.talreren.host.ServerTestBase;
import com.talreren.login.GuideActivity;
import com.talreren.register.RegisterActivity;

import org.junit.Test;

/** Job J4: after its countdown the account is deleted, and its phone number then registers as a new account. */
public class LogoffTest extends ServerTestBase {

    @Test
    public void deletedAccountsNumberRegistersAnew() throws Exception {
        MineSteps.openSettings(host, server);
        host.click(R.id.account_safety);
        MineSteps.to(host, com.talreren.meet.mine.ui.setting.AccountSafetyActivity.class);
        // The account safety screen also has a view with the id account_safety, so this second tap
        // on it opens the logout screen.
        host.click(R.id.account_safety);
        MineSteps.to(host, com.talreren.meet.mine.ui.setting.AccountLogoutActivity.class);
        assertFalse("locked during the countdown", host.find(R.id.btn_logout).isEnabled());
        // Allows up to 45 seconds for the countdown to enable the button.
        assertTrue(host.waitUntil(() -> host.find(R.id.btn_logout).isEnabled(), 45000));
        host.click(R.id.btn_logout);
        host.clickText("确定注销");
        assertTrue(host.waitUntil(() -> host.current() instanceof GuideActivity, 30000));
        assertTrue(server.logCount("account/logoff.do -> member 10001: ok") == 1);

        // The deleted number now lands on registration instead of the main screen, and the server
        // logs account 10002, one past the deleted 10001.
        LoginSteps.logIn(host, server, MineSteps.ME, RegisterActivity.class);
        assertTrue(server.logCount("new account 10002 for " + MineSteps.ME) == 1);
    }
}
