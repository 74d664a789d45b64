package com.talreren.host;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.talreren.login.LoginActivity;
import com.talreren.meet.R;

/** Host part: the user's steps from the app's start to an SMS-code login. */
public final class LoginSteps {

    private LoginSteps() {
    }

    /** Starts the app unless it runs, agrees to the privacy statement and opens the SMS login screen. */
    public static void openSmsLogin(AppHost host) {
        if (host.current() == null) host.launch();
        host.click(R.id.btn_agree);
        host.<CheckBox>find(R.id.agree_check_box).setChecked(true);
        host.click(R.id.btn_login);
        assertTrue(host.waitUntil(() -> host.current() instanceof LoginActivity, 30000));
    }

    /** Asks the server for a code for {@code phone} and returns the code it sent. */
    public static String requestCode(AppHost host, ApiServerProcess server, String phone) throws Exception {
        int sent = server.logCount("SMS code for " + phone + ":");
        host.<EditText>find(R.id.et_phone_number).setText(phone);
        host.click(R.id.btn_send_code);
        assertTrue("the server sends a code", host.waitUntil(() -> server.logCount("SMS code for " + phone + ":") > sent, 30000));
        return smsCode(server, phone);
    }

    public static void typeCode(AppHost host, String code) {
        int[] boxes = {R.id.et_code_1, R.id.et_code_2, R.id.et_code_3, R.id.et_code_4};
        for (int i = 0; i < boxes.length; i++) {
            host.<EditText>find(boxes[i]).setText(code.substring(i, i + 1));
        }
    }

    /** The whole login of a new phone number; ends on the first registration step. */
    public static void logIn(AppHost host, ApiServerProcess server, String phone) throws Exception {
        logIn(host, server, phone, com.talreren.register.RegisterActivity.class);
    }

    /** The SMS login of {@code phone}; ends on the screen the account's state leads to ({@code lands}). */
    public static void logIn(AppHost host, ApiServerProcess server, String phone, Class<?> lands) throws Exception {
        openSmsLogin(host);
        typeCode(host, requestCode(host, server, phone));
        assertTrue(host.waitUntil(() -> lands.isInstance(host.current()), 30000));
    }

    private static String smsCode(ApiServerProcess server, String phone) {
        try {
            return server.smsCode(phone);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
