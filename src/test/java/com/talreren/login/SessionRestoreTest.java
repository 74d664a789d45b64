/*
 * Logs in, saves the nickname step on the server, then clears the login flag and relaunches. The
 * app must ask for the server's app config again and route back into registration. Counting the
 * config call in the server's log before and after shows that the call came from the relaunch, and
 * the restored fill step must be 1.
 */
package com.talreren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talreren.business.account.AccountManager;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.R;
import com.talreren.register.RegisterActivity;

import org.junit.Test;

/** Job A2: a later start restores the session from the server's app config and routes by its fill step. */
public class SessionRestoreTest extends ServerTestBase {

    @Test
    public void restartWithTokenResumesRegistrationWhereTheServerSaysItStands() throws Exception {
        LoginSteps.logIn(host, server, "13800000002");
        host.<EditText>find(R.id.et_nickname).setText("Ann");
        host.click(R.id.btn_continue);
        assertTrue("the nickname step is saved",
                host.waitUntil(() -> 0 < server.logCount("baseInfo/baseInfoFill.do -> member 10001: ok"), 30000));

        String config = "config/appconfig.do -> member 10001: ok";
        // Config calls made so far, so the wait below passes only on a call made after the
        // relaunch.
        int asked = server.logCount(config);
        // Kept to prove that the RegisterActivity reached after the relaunch is a new instance.
        android.app.Activity before = host.current();
        // Only the login flag is cleared here, so isLogin turning true again shows that the
        // restore path set it.
        AccountManager.getInstance().setLogin(false);
        host.closeAll();
        host.launch();
        assertTrue(host.waitUntil(() -> server.logCount(config) > asked && AccountManager.getInstance().isLogin()
                && host.current() instanceof RegisterActivity && host.current() != before, 30000));
        assertEquals("the server's fill step is restored", 1, AccountManager.getInstance().getAppConfigEntity().baseInfoFillStep);
    }
}
