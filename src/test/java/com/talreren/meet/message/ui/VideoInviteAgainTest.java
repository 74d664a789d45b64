/*
 * Checks a declined invitation from the inviter's side: the chat shows the refusal on the first
 * open, and after reopening from its row the refusal is gone and the invite icon is visible again.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.chat.p2p.activity.P2PChatActivity;

import org.junit.Test;

/** Job G1: Ben refused the app's user's invitation; her chat shows the refusal once, and then offers a new invitation. */
public class VideoInviteAgainTest extends ServerTestBase {

    @Test
    public void refusalShowsOnceThenTheInviterMayInviteAgain() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = MessageSteps.writtenBothWays(accounts);
        accounts.post("videoDating/invite", accounts.login(MessageSteps.ME), "objectId", "10001", "dayOffset", "1", "hour", "20", "minute", "30");
        // The partner answers with response state 2, which the chat must then present as declined.
        accounts.post("videoDating/respond", ben, "objectId", "10002", "inviteeRespState", "2");
        MessageSteps.openChat(host, server, "Hi Ben");
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains("Ben declined your video date"), 30000));

        // Finishing the chat and reopening it from the message row checks that the refusal appears
        // only on the first open.
        host.current().finish();
        MessageSteps.clickRow(host, "Hi Ben");
        assertTrue(host.waitUntil(() -> host.current() instanceof P2PChatActivity
                && host.find(R.id.img_video_call).getVisibility() == View.VISIBLE
                && !host.visibleTexts().contains("Ben declined your video date"), 30000));
    }
}
