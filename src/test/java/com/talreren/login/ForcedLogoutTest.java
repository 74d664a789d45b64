/*
 * Drives a logged-in app against a server restarted with no knowledge of its session, so the next
 * request made with the old token fails and the app must fall back to the guide screen. The test
 * replaces the server process partway through, and the After method stops whichever instance it
 * holds last.
 */
package com.talreren.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talreren.business.account.AccountManager;
import com.talreren.common.framework.network.CookieManager;
import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.LoginSteps;
import com.talreren.meet.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job B5: when the server answers that the session has expired, the app logs out to the guide screen. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    /**
     * Reassigned in the test, so stopServer stops the last instance started.
     */
    private ApiServerProcess server;
    private final AppHost host = new AppHost();

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void expiredSessionCodeLogsOutToGuide() throws Exception {
        server = ApiServerProcess.fresh();
        LoginSteps.logIn(host, server, "13800000003");

        server.stop();
        server = ApiServerProcess.fresh(); // a server that knows no session: "-00003"
        // Submitting the nickname step sends a request with the token the first server issued,
        // which the new server does not know.
        host.<EditText>find(R.id.et_nickname).setText("Bob");
        host.click(R.id.btn_continue);

        // Polls for up to 30000 ms until the forced logout has landed on the guide screen.
        assertTrue(host.waitUntil(() -> host.current() instanceof GuideActivity, 30000));
        assertFalse("the token is cleared", CookieManager.isHaveToken());
        assertFalse(AccountManager.getInstance().isLogin());
    }
}
