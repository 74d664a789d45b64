/*
 * Walks a new phone number through leaving and re-entering the login screen from the guide, an SMS
 * code request, a wrong code and the right one, then logs out. LoginSteps.requestCode returns the
 * code the server sent, so the test can type both a code that is sure to be wrong and the real
 * one. Token, login flag and stored app config are checked after each stage.
 */
package com.talreren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talreren.business.account.AccountManager;
import com.talreren.business.account.AccountTool;
import com.talreren.common.framework.network.CookieManager;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.R;
import com.talreren.register.RegisterActivity;

import java.time.Duration;
import org.junit.Test;

/** Jobs B2 and B4: SMS-code login of a new phone number against the server replacement (back leaves the screen), then log out. */
public class SmsLoginTest extends ServerTestBase {

    private static final String PHONE = "13800000001";

    /**
     * Text of one code entry box, found by view id.
     */
    private String box(int id) {
        return host.<EditText>find(id).getText().toString();
    }

    @Test
    public void newPhoneLogsInBySmsCodeThenLogsOut() throws Exception {
        LoginSteps.openSmsLogin(host);
        host.click(R.id.iv_back);
        assertTrue("back leaves the phone number screen", host.waitUntil(() -> host.current() instanceof GuideActivity, 30000));
        // Lets queued work run for 2 seconds of looper time before the guide's button is clicked
        // again.
        host.settle(Duration.ofSeconds(2));
        host.click(R.id.btn_login);
        assertTrue(host.waitUntil(() -> host.current() instanceof LoginActivity, 30000));
        String code = LoginSteps.requestCode(host, server, PHONE);

        // Always differs from the real code: if the server sent "0000", "1111" is typed, otherwise
        // "0000".
        String wrong = code.equals("0000") ? "1111" : "0000";
        LoginSteps.typeCode(host, wrong);
        assertTrue("a wrong code is refused and the boxes clear",
                host.waitUntil(() -> box(R.id.et_code_1).isEmpty() && box(R.id.et_code_4).isEmpty(), 30000));
        // A refused code must not leave a token behind.
        assertFalse(CookieManager.isHaveToken());

        LoginSteps.typeCode(host, code);
        assertTrue("a new account goes on to the first registration step",
                host.waitUntil(() -> host.current() instanceof RegisterActivity, 30000));
        // The register_step extra must be 1, the first step; -1 is returned only if the extra is
        // missing.
        assertEquals(1, host.current().getIntent().getIntExtra("register_step", -1));
        assertTrue(CookieManager.isHaveToken());
        assertTrue(AccountManager.getInstance().isLogin());

        AccountTool.logout(host.current());
        assertTrue("log out returns to the guide screen",
                host.waitUntil(() -> host.current() instanceof GuideActivity, 30000));
        assertFalse(AccountManager.getInstance().isLogin());
        // After logout the stored app config reads as the empty string.
        assertEquals("", AccountTool.getAppConfig());
    }
}
