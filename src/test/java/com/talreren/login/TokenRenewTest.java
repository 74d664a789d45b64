/*
 * Starts a server that issues tokens dated eight days back, logs in, and relaunches the app.
 * Start-up must call the renew endpoint, and the app config must then route on to registration.
 * The login itself must already see the token as expiring without having called renew, so any
 * renew call counted later comes from the relaunch.
 */
package com.talreren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talreren.common.framework.network.CookieManager;
import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.LoginSteps;
import com.talreren.register.RegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A3: at start, a token past half its lifetime is renewed before the app config is fetched. */
@RunWith(RobolectricTestRunner.class)
public class TokenRenewTest {

    private ApiServerProcess server;
    private final AppHost host = new AppHost();

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ageingTokenIsRenewedAtStart() throws Exception {
        server = ApiServerProcess.fresh("--issued-days-ago", "8"); // past half of the 14-day lifetime
        LoginSteps.logIn(host, server, "13800000004");
        assertTrue(CookieManager.isTokenExpires());
        // Zero renew calls so far, so the wait after the relaunch can only be met by start-up.
        assertEquals(0, server.logCount("renewLogin.do"));

        // Kept to prove that the RegisterActivity after the relaunch is a new instance.
        android.app.Activity before = host.current();
        host.closeAll();
        host.launch();
        assertTrue(host.waitUntil(() -> 0 < server.logCount("account/renewLogin.do -> member 10001: ok"), 30000));
        assertTrue("then the config routes on",
                host.waitUntil(() -> host.current() instanceof RegisterActivity && host.current() != before, 30000));
    }
}
