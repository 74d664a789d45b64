package com.talreren.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talreren.business.account.AccountManager;
import com.talreren.host.ServerTestBase;
import com.talreren.login.GuideActivity;

import org.junit.Test;

/** Job J3: log out from account safety, confirmed: the server ends the session and the app shows the guide screen. */
public class LogoutTest extends ServerTestBase {

    @Test
    public void confirmedLogoutEndsTheSession() throws Exception {
        MineSteps.openSettings(host, server);
        host.click(R.id.account_safety);
        MineSteps.to(host, com.talreren.meet.mine.ui.setting.AccountSafetyActivity.class);
        host.click(R.id.account_safety_logout);
        host.clickText("退出");
        assertTrue(host.waitUntil(() -> host.current() instanceof GuideActivity, 30000));
        assertTrue(server.logCount("account/logout.do -> member 10001: ok") == 1);
        assertFalse(AccountManager.getInstance().isLogin());
    }
}
