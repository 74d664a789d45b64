package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;

import org.junit.Test;

/** Job E9: the more menu of a match offers its three actions; "view profile" opens the match's profile sheet. */
public class MoreMenuTest extends ServerTestBase {

    @Test
    public void moreMenuOpensTheProfile() throws Exception {
        MessageSteps.matched(new ServerAccounts(server), "Ben");
        MessageSteps.openFirstContact(host, server, "Ben");
        MessageSteps.openMoreMenu(host);
        assertTrue(host.visibleTexts().containsAll(java.util.List.of("查看对方资料", "解除配对", "解除配对并举报")));

        host.clickText("查看对方资料");
        assertTrue(host.waitUntil(() -> host.dialogs().stream().anyMatch(d -> d.findViewById(R.id.dialog_root_view) != null), 30000));
    }
}
