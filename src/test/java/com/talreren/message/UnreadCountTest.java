package com.talreren.message;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ImClient;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.lib.zaui.tablayout.ZTabLayout;
import com.talreren.lib.zaui.tablayout.view.RedDotView;
import com.talreren.meet.R;
import com.talreren.meet.main.MainActivity;
import com.talreren.meet.message.im.db.message.P2PDBMessageHelper;

import org.junit.Test;

/**
 * Job F9: two messages another phone sent while the app's user was away wait on the IM server replacement; after
 * the login the message tab shows 2 unread, and the IM connection delivers them.
 */
public class UnreadCountTest extends ServerTestBase {

    @Test
    public void messagesSentWhileAwayShowAsUnreadOnTheMessageTab() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String bea = accounts.registered("13900000000", "Bea", 0);
        accounts.registered("13800000010", "Al", 1);
        try (ImClient phone = new ImClient(accounts, bea)) {
            phone.sendChat(10002, 1, "Hi Al");
            phone.sendChat(10002, 1, "Are you there?");
        }
        LoginSteps.logIn(host, server, "13800000010", MainActivity.class);
        ZTabLayout tabs = host.find(R.id.tab_main);
        assertTrue(host.waitUntil(() -> {
            RedDotView dot = tabs.getRedDotView(1);
            return dot != null && dot.isShown() && dot.getNum() == 2;
        }, 30000));
        P2PDBMessageHelper session = new P2PDBMessageHelper(10001L);
        assertTrue("the IM connection delivers them", host.waitUntil(() -> session.queryMessageBySid(2) != null, 30000));
    }
}
