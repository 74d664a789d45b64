package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;

import org.junit.Test;

/** Job E4: a wave from the first-contact page becomes the conversation's first message, then the chat's route is asked for. */
public class FirstContactTest extends ServerTestBase {

    @Test
    public void waveStartsTheConversation() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = MessageSteps.matched(accounts, "Ben")[0];
        MessageSteps.openFirstContact(host, server, "Ben");

        host.click(R.id.sayhi_btn);
        assertTrue(host.waitUntil(() -> server.logCount("message/greet -> member 10002: ok") == 1
                && host.current() instanceof com.talreren.meet.message.ui.chat.p2p.activity.P2PChatActivity, 30000));
        assertTrue(accounts.post("message/queryMessageList", ben, "page", "1", "pageSize", "20").body
                .contains("\"content\":\"\uD83D\uDC4B\""));
    }
}
