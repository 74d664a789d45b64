package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.ServerAccounts;
import com.talreren.meet.message.ui.chat.p2p.activity.P2PChatActivity;

/** Host part: the chat of the app's user (Amy) with Ben, opened from his greeting's row on the message tab. */
final class ChatSteps {

    static final long AMY = 10002;

    private ChatSteps() {
    }

    /** Ben (matched with Amy) greets her; she logs in and opens the chat from its row. Returns Ben's token. */
    static String openChatWithBen(AppHost host, ApiServerProcess server, ServerAccounts accounts) throws Exception {
        return openChatWith(host, server, accounts, "Ben");
    }

    /** As {@link #openChatWithBen}, for a man registered as {@code nickName}. Returns his token. */
    static String openChatWith(AppHost host, ApiServerProcess server, ServerAccounts accounts, String nickName) throws Exception {
        String ben = MessageSteps.matched(accounts, nickName)[0];
        accounts.post("message/greet", ben, "objectId", String.valueOf(AMY), "content", "Hi Amy", "mailType", "1", "source", "2");
        MessageSteps.openMessageTab(host, server, "Hi Amy");
        MessageSteps.clickRow(host, "Hi Amy");
        assertTrue(host.waitUntil(() -> host.current() instanceof P2PChatActivity, 30000));
        return ben;
    }

    /** The phone's packets of one kind: {@code ImClient::nextChat} or {@code ImClient::nextNotice}. */
    interface Packets {
        String next(long timeoutMs) throws InterruptedException;
    }

    /** The first packet the phone gets that contains {@code text}, while the app runs; null after 30 seconds. */
    static String received(AppHost host, Packets packets, String text) {
        String[] got = new String[1];
        host.waitUntil(() -> {
            try {
                for (String p; got[0] == null && (p = packets.next(0)) != null; ) if (p.contains(text)) got[0] = p;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return got[0] != null;
        }, 30000);
        return got[0];
    }
}
