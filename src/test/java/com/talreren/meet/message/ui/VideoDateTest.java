/*
 * Runs a whole video date from the host's side: the app's user invites, the partner accepts on the
 * server, and the chat offers to join. The host screen opens with the partner's name, his join and
 * ready calls make it show him ready, and starting and ending the date are checked against the
 * server log. Afterwards the server's date info must be empty.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.live.p2p_video.P2PVideoAnchorActivity;
import com.talreren.meet.message.R;

import org.junit.Test;

/** Job G3: the app's user hosts the date Ben accepted: her screen opens with his name, shows him ready, she starts
 *  the date, and ending it ends it for both. */
public class VideoDateTest extends ServerTestBase {

    @Test
    public void hostOpensStartsAndEndsTheDate() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = MessageSteps.writtenBothWays(accounts);
        // Day offset 0 at 00:00 makes the date already due when the chat opens, so the join banner
        // shows at once.
        accounts.post("videoDating/invite", accounts.login(MessageSteps.ME), "objectId", "10001", "dayOffset", "0", "hour", "0",
                "minute", "0");
        accounts.post("videoDating/respond", ben, "objectId", "10002", "inviteeRespState", "1");
        // Robolectric's shadow grants camera and microphone up front, so the video screen does not
        // stop at a permission request.
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MessageSteps.openChat(host, server, "Hi Ben");
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains("Your video date with Ben is on, tap to join"), 30000));

        host.click(R.id.video_status_root_layout);
        assertTrue(host.waitUntil(() -> host.current() instanceof P2PVideoAnchorActivity && host.visibleTexts().contains("Ben"), 30000));
        // Join must come before ready, both posted with the partner's token; the wait below allows
        // 120 seconds instead of the usual 30.
        accounts.post("videoDating/join", ben, "hostId", "10002", "guestId", "10001");
        accounts.post("videoDating/ready", ben, "hostId", "10002");
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains("Ben is ready"), 120000));
        host.click(R.id.get_ready_btn);
        assertTrue(host.waitUntil(() -> server.logCount("videoDating/start -> member 10002: ok") == 1
                && host.find(R.id.p2p_chatting_info).isShown(), 30000));

        host.click(R.id.btn_close_chatting);
        host.clickText(host.app().getString(R.string.sure));
        assertTrue(host.waitUntil(() -> server.logCount("videoDating/end -> member 10002: ok") == 1
                && !(host.current() instanceof P2PVideoAnchorActivity), 30000));
        // Once ended, the server must report no dating info for the pair.
        assertTrue(accounts.post("videoDating/getInfo", ben, "objectId", "10002").body.contains("\"datingInfo\":null"));
    }
}
