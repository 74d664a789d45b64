package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job E1 (and F9's footer count): a match's greeting shows as a conversation, counted unread; its row opens the chat. */
public class MessageListTest extends ServerTestBase {

    @Test
    public void greetingShowsAsAnUnreadConversation() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = MessageSteps.matched(accounts, "Ben")[0];
        accounts.post("message/greet", ben, "objectId", "10002", "content", "Hi Amy", "mailType", "1", "source", "2");
        MessageSteps.openMessageTab(host, server, "Hi Amy");
        assertTrue("the footer counts it", host.visibleTexts().contains("1"));

        MessageSteps.clickRow(host, "Hi Amy");
        assertTrue(host.waitUntil(() -> host.current() instanceof com.talreren.meet.message.ui.chat.p2p.activity.P2PChatActivity, 30000));
    }
}
