/*
 * Checks that About gets its page addresses from the server and that the user agreement opens the
 * web page screen with the address the server returned.
 */
package com.talreren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talreren.common.web.h5.BaseHtmlActivity;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.mine.ui.setting.AboutActivity;

import org.junit.Test;

/** Job J6: about loads its pages' addresses from the server; the user agreement opens in the web page screen. */
public class AboutTest extends ServerTestBase {

    @Test
    public void agreementOpensTheServersPage() throws Exception {
        MineSteps.openSettings(host, server);
        host.click(R.id.about);
        // Reads the count before waiting, so only a new aboutUs call from this screen passes the
        // check.
        int asked = server.logCount("member/setup/aboutUs -> ok");
        assertTrue(host.waitUntil(() -> host.current() instanceof AboutActivity
                && server.logCount("member/setup/aboutUs -> ok") > asked, 30000));
        host.settle(java.time.Duration.ofSeconds(1));
        host.click(R.id.user_agreement);
        assertTrue(host.waitUntil(() -> host.current() instanceof BaseHtmlActivity, 30000));
        // The URL extra must equal the server's agreement address exactly.
        assertEquals("https://pages.example/m/pms/agreement/index.html", host.current().getIntent().getStringExtra("URL"));
    }
}
