/*
 * Drives a report from the top card through the reason list and the report form. Bea and Cy are
 * registered before the app's user, so Bea's card comes first, and Cy's must take its place once
 * the report is sent.
 */
package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.talreren.business.profile.report.ReportActivity;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job D9: hide and report from a card: a reason, a text, the report reaches the server and the card goes. */
public class ReportTest extends ServerTestBase {

    @Test
    public void reportFromACardReachesTheServerAndHidesTheCard() throws Exception {
        CardSteps.register(new ServerAccounts(server), "Bea", "Cy");
        CardSteps.logInToCard(host, server, "Bea");
        CardSteps.clickOnTopCard(host, R.id.hide_and_report_tv);
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains("Scam or advertising"), 30000));
        host.clickText("Scam or advertising");
        assertTrue(host.waitUntil(() -> host.current() instanceof ReportActivity, 30000));

        host.<EditText>find(R.id.editText).setText("asks for money");
        host.click(R.id.submit);
        // 10003 is the app's user, and Bea's name must be gone from every visible text, not only
        // from the top card.
        assertTrue("the report is saved and the next card shows", host.waitUntil(() ->
                server.logCount("report/userReport.do -> member 10003: ok") == 1
                        && host.visibleTexts().contains("Cy") && !host.visibleTexts().contains("Bea"), 30000));
    }
}
