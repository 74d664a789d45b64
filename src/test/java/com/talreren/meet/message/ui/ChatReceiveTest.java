package com.talreren.meet.message.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.talreren.lib.zaui.tablayout.view.RedDotView;
import com.talreren.host.ImClient;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.lib.zaui.tablayout.ZTabLayout;
import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.chat.p2p.activity.P2PChatActivity;

import org.junit.Test;

/**
 * The receiving side of issue 9's chat: Ben's text and photo, sent over IM while Amy was away, show as unread on her
 * message tab and as the conversation's last message; she opens the chat, sees them, and her answer reaches Ben.
 */
public class ChatReceiveTest extends ServerTestBase {

    @Test
    public void textAndImageFromTheOtherPhoneAreUnreadAndAnswered() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = MessageSteps.matched(accounts, "Ben")[0];
        accounts.post("message/greet", ben, "objectId", String.valueOf(ChatSteps.AMY), "content", "Hi Amy", "mailType", "1", "source", "2");
        try (ImClient phone = new ImClient(accounts, ben)) {
            phone.sendChat(ChatSteps.AMY, 1, "Are you there?");
            phone.sendChat(ChatSteps.AMY, 3, "{\"url\":\"http://photos.example/beach.jpg\",\"width\":600,\"height\":300}");
            MessageSteps.openMessageTab(host, server, "[图片]");
            ZTabLayout tabs = host.find(com.talreren.meet.R.id.tab_main);
            assertTrue("the greeting and both messages are unread", host.waitUntil(() -> {
                RedDotView dot = tabs.getRedDotView(1);
                return dot != null && dot.isShown() && dot.getNum() == 3;
            }, 30000));

            MessageSteps.clickRow(host, "[图片]");
            assertTrue(host.waitUntil(() -> host.current() instanceof P2PChatActivity
                    && host.visibleTexts().contains("Are you there?"), 30000));
            host.<EditText>find(R.id.edt_message).setText("Yes!");
            host.click(R.id.btn_send);
            assertNotNull(ChatSteps.received(host, phone::nextChat, "Yes!"));
        }
    }
}
