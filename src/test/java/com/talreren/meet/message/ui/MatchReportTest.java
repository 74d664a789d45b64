/*
 * Sets up a match with Ben, opens his first-contact page, chooses the unmatch-and-report item in
 * the more menu and then a reason, and submits a note in ReportActivity. The server's log must
 * show exactly one report call from member 10002.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.talreren.business.profile.report.ReportActivity;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;

import org.junit.Test;

/** Job E8: reporting a match from the more menu reaches the server. */
public class MatchReportTest extends ServerTestBase {

    @Test
    public void reportFromTheMoreMenu() throws Exception {
        MessageSteps.matched(new ServerAccounts(server), "Ben");
        MessageSteps.openFirstContact(host, server, "Ben");
        MessageSteps.openMoreMenu(host);
        // The menu item's text; choosing it brings up the list of reasons.
        host.clickText("解除配对并举报");
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains("Scam or advertising"), 30000));
        host.clickText("Scam or advertising");
        assertTrue(host.waitUntil(() -> host.current() instanceof ReportActivity, 30000));

        host.<EditText>find(R.id.editText).setText("asks for money");
        host.click(R.id.submit);
        // Exactly one logged call is required, so a repeated submit would also fail the test.
        assertTrue(host.waitUntil(() -> server.logCount("report/userReport.do -> member 10002: ok") == 1, 30000));
    }
}
