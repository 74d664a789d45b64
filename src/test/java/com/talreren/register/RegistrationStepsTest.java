/*
 * Registers a new account step by step through the screens on a fresh state-keeping server. It
 * checks each step's input rules and, after each continue, that the server logged one more fill
 * and saved the field.
 */
package com.talreren.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreren.host.LoginSteps;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.R;

import org.junit.Before;
import org.junit.Test;

/** Job C1: a new account fills nickname, gender, birthday and area; each step is saved and the next one shows. */
public class RegistrationStepsTest extends ServerTestBase {

    /**
     * The account is the only one on the fresh server, so it is member 10001.
     */
    private final String fill = "baseInfo/baseInfoFill.do -> member 10001: ok";

    @Before
    @Override
    public void startServer() throws Exception {
        server = RegisterSteps.serverWithState();
    }

    private void savedStep(int step, String field) throws Exception {
        // Each saved step adds one log line, so after step n exactly n lines are expected. The
        // saved JSON must also show the field and fill step n.
        assertTrue("step " + step + " is saved", host.waitUntil(() -> server.logCount(fill) == step, 30000));
        String saved = RegisterSteps.saved();
        assertTrue(saved, saved.contains(field) && saved.contains("\"baseInfoFillStep\":" + step));
    }

    @Test
    public void fourStepsAreSavedOneAfterAnother() throws Exception {
        LoginSteps.logIn(host, server, "13800000030");
        RegisterSteps.onStep(host, R.id.et_nickname);
        assertFalse("an empty nickname can't go on", host.find(R.id.btn_continue).isEnabled());
        RegisterSteps.nickname(host, "   ");
        assertEquals("blanks are refused", "昵称不能为空哦！", host.lastToast());
        assertEquals("and not sent", 0, server.logCount(fill));
        EditText name = host.find(R.id.et_nickname);
        name.setText("Annabell");
        name.setText("Annabelle");
        // The eight-character setText is kept whole, while the nine-character one is cut back to
        // its first eight characters.
        assertEquals("a ninth character is not taken", "Annabell", name.getText().toString());
        RegisterSteps.nickname(host, "Ann");
        savedStep(1, "\"nickName\":\"Ann\"");

        RegisterSteps.onStep(host, R.id.iv_woman);
        assertEquals(2, host.<ProgressBar>find(R.id.progress_bar).getProgress());
        host.click(R.id.iv_woman);
        RegisterSteps.tapContinue(host);
        savedStep(2, "\"gender\":1");

        RegisterSteps.onStep(host, R.id.et_year);
        // 30 February is refused with a toast and the year field is emptied, and these entry
        // checks run without a continue tap.
        RegisterSteps.birthday(host, "1995", "02", "30");
        assertEquals("no 30 February", host.app().getString(R.string.please_check_date), host.lastToast());
        assertEquals("the date is cleared", "", host.<EditText>find(R.id.et_year).getText().toString());
        RegisterSteps.birthday(host, "1995", "05", "20");
        assertEquals("the star sign shows", "金牛座", host.<TextView>find(R.id.tv_constellation).getText().toString());
        RegisterSteps.tapContinue(host);
        savedStep(3, "\"birthday\":\"1995-05-20\"");

        RegisterSteps.onStep(host, R.id.wheelView);
        // Refusing the app's note leaves the wheel at its default, and that default is saved as
        // 10101.
        host.clickText(host.app().getString(R.string.cancel)); // no location: the wheel keeps its place
        RegisterSteps.tapContinue(host);
        savedStep(4, "\"currLocation\":10101");

        RegisterSteps.onStep(host, R.id.add_photo_layout);
    }
}
