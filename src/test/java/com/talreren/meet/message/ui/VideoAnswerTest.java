/*
 * Checks the invitee's side of a video date: the partner posts an invitation straight to the
 * server, the chat must show it with its day and time, and accepting it must log the server's
 * respond call and change the banner.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;

import org.junit.Test;

/** Job G2: Ben invites the app's user to a video date; she sees it in the chat and accepts it. */
public class VideoAnswerTest extends ServerTestBase {

    @Test
    public void invitationShowsInTheChatAndIsAccepted() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = MessageSteps.writtenBothWays(accounts);
        // Posted with the partner's token for day offset 1 at 9:15, which the chat must show as
        // Tomorrow 09:15.
        accounts.post("videoDating/invite", ben, "objectId", "10002", "dayOffset", "1", "hour", "9", "minute", "15");
        MessageSteps.openChat(host, server, "Hi Ben");
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains("Ben invites you to a video date")
                && host.visibleTexts().contains("Tomorrow 09:15"), 30000));

        host.click(R.id.video_accept_btn);
        assertTrue(host.waitUntil(() -> server.logCount("videoDating/respond -> member 10002: ok") == 1
                && host.visibleTexts().contains("Video date with Ben"), 30000));
    }
}
