package com.talreren.mine;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job H7: "preview" opens the profile sheet on the account's own profile. */
public class PreviewTest extends ServerTestBase {

    @Test
    public void previewShowsOwnProfileSheet() throws Exception {
        MineSteps.openMineTab(host, server);
        host.click(R.id.preview_info);
        assertTrue(host.waitUntil(() -> !host.dialogs().isEmpty() && host.visibleTexts().contains("Al")
                && server.logCount("recommend/getRecommendDetail.do -> member 10001: ok") > 0, 30000));
    }
}
