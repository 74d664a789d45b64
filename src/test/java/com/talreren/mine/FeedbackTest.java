package com.talreren.mine;

import static org.junit.Assert.assertEquals;

import com.talreren.common.web.h5.BaseHtmlActivity;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job H8: feedback opens the server's feedback page in the web page screen. */
public class FeedbackTest extends ServerTestBase {

    @Test
    public void feedbackOpensItsPage() throws Exception {
        MineSteps.openMineTab(host, server);
        host.click(R.id.cl_chat);
        MineSteps.to(host, BaseHtmlActivity.class);
        assertEquals("https://pages.example/m/pms/feedback/index.html", host.current().getIntent().getStringExtra("URL"));
    }
}
