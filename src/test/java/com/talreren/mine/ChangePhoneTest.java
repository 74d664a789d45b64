package com.talreren.mine;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.talreren.host.LoginSteps;
import com.talreren.host.ServerTestBase;
import com.talreren.login.GuideActivity;
import com.talreren.login.LoginActivity;
import com.talreren.meet.main.MainActivity;
import com.talreren.meet.mine.ui.setting.ChangePhoneActivity;

import org.junit.Test;

/** Job J2: a wrong SMS code is refused; the printed one moves the account to the new number, which then logs in. */
public class ChangePhoneTest extends ServerTestBase {

    static final String NEW = "13900000021";

    @Test
    public void printedCodeChangesThePhoneNumber() throws Exception {
        MineSteps.openSettings(host, server);
        host.click(R.id.change_phone);
        MineSteps.to(host, ChangePhoneActivity.class);
        host.<EditText>find(R.id.phone_num).setText(NEW);
        host.click(R.id.send_code);
        assertTrue(host.waitUntil(() -> server.logCount("SMS code for " + NEW + ":") == 1, 30000));
        String code = server.smsCode(NEW);
        host.<EditText>find(R.id.edt_code).setText(code.equals("0000") ? "1111" : "0000");
        host.click(R.id.btn_finish);
        assertTrue(host.waitUntil(() -> "Wrong verification code".equals(host.lastToast()), 30000));

        host.<EditText>find(R.id.edt_code).setText(code);
        host.settle(java.time.Duration.ofSeconds(1)); // the button ignores a second tap within its repeat interval
        host.click(R.id.btn_finish);
        assertTrue(host.waitUntil(() -> host.current() instanceof GuideActivity, 30000));
        assertTrue(server.logCount("account/changePhone.do -> member 10001: ok") == 1);

        host.<CheckBox>find(R.id.agree_check_box).setChecked(true); // the privacy statement was agreed before
        host.click(R.id.btn_login);
        MineSteps.to(host, LoginActivity.class);
        LoginSteps.typeCode(host, LoginSteps.requestCode(host, server, NEW));
        MineSteps.to(host, MainActivity.class); // the same, registered account
    }
}
