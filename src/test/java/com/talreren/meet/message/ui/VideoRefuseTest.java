/*
 * Checks a refusal by the invitee: the partner's invitation shows in the chat, tapping cancel must
 * log the respond call and hide the banner, and the partner's date info must then show the
 * refusal.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;

import org.junit.Test;

/** Job G2's refusal: the app's user refuses Ben's invitation; it leaves her chat and shows as refused to Ben. */
public class VideoRefuseTest extends ServerTestBase {

    @Test
    public void refusedInvitationShowsAsRefusedToTheInviter() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = MessageSteps.writtenBothWays(accounts);
        accounts.post("videoDating/invite", ben, "objectId", "10002", "dayOffset", "0", "hour", "0", "minute", "0");
        MessageSteps.openChat(host, server, "Hi Ben");
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains("Ben invites you to a video date"), 30000));

        host.click(R.id.video_cancel_btn);
        assertTrue(host.waitUntil(() -> server.logCount("videoDating/respond -> member 10002: ok") == 1
                && !host.find(R.id.video_status_root_layout).isShown(), 30000));
        // The refusal is read from the inviter's side, with the partner's token.
        assertTrue(accounts.post("videoDating/getInfo", ben, "objectId", "10002").body.contains("Amy declined your video date"));
    }
}
