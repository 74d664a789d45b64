package com.talreren.common.framework.datasystem;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.R;
import com.talreren.recommend.CardSteps;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Job P: from the app's start to the main screen and a refused rewind (a business error, which the network layer
 * reports), DataSystem's log batches reach the log host, which the server
 * replacement answers in the envelope the app parses, so no answer fails to parse (JsonSyntaxException).
 */
public class TelemetryTest extends ServerTestBase {

    @Test
    public void logBatchesReachTheLogHostAndTheirAnswersParse() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            CardSteps.register(new ServerAccounts(server), "Bea");
            CardSteps.logInToCard(host, server, "Bea");
            CardSteps.clickOnTopCard(host, R.id.card_dislike_btn);
            host.clickText("不感兴趣");
            host.click(R.id.rewind_btn); // refused to a non-VIP: a business error, which the network layer reports
            assertTrue(host.waitUntil(() -> server.logCount("telemetry cdnlog.example/monitor/batchCollect.do") > 0
                    && server.logCount("cdnlog.example/monitor/batchCollect.do -> ok") > 0, 30000));
        } finally {
            System.setErr(old);
        }
        assertFalse(err.toString().contains("JsonSyntaxException"));
    }
}
