/*
 * Bea likes the app's user before he logs in, so his like on her card is mutual and opens the
 * match screen, where a typed greeting is sent and the chat screen follows.
 */
package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.talreren.recommend.ui.like_each_other.LikeEachOtherActivity;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job D8: a greeting typed on the match screen reaches the server, then the chat's route is asked for. */
public class GreetTest extends ServerTestBase {

    @Test
    public void greetingFromTheMatchScreenReachesTheServer() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String[] others = CardSteps.register(accounts, "Bea");
        // Passing 1, the count of accounts registered before the user, aims Bea's like at him,
        // member 10002.
        CardSteps.likesMe(accounts, others[0], 1);
        CardSteps.logInToCard(host, server, "Bea");
        CardSteps.clickOnTopCard(host, R.id.card_like_btn);
        host.clickText("感兴趣");
        assertTrue(host.waitUntil(() -> host.current() instanceof LikeEachOtherActivity, 30000));

        host.<EditText>find(R.id.editText).setText("Hi Bea");
        host.click(R.id.sendButton);
        // The count must be exactly one, so a second send of the same greeting would fail the
        // check.
        assertTrue(host.waitUntil(() -> server.logCount("message/greet -> member 10002: ok") == 1
                && host.current() instanceof com.talreren.meet.message.ui.chat.p2p.activity.P2PChatActivity, 30000));
    }
}
