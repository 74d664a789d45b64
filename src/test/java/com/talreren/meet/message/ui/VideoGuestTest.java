package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.live.p2p_video.P2PVideoViceActivity;
import com.talreren.meet.message.R;

import org.junit.Test;

/** Job G3, the guest's side: the app's user joins the date Ben invited her to; her screen opens with his name, her
 *  "ready" reaches the server, Ben starts the date, and when he ends it her screen closes. */
public class VideoGuestTest extends ServerTestBase {

    @Test
    public void guestGetsReadyAndTheHostEndsTheDate() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = MessageSteps.acceptedInvitation(accounts);
        accounts.post("videoDating/join", ben, "hostId", "10001", "guestId", "10002");
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MessageSteps.openChat(host, server, "Hi Ben");
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains("Your video date with Ben is on, tap to join"), 30000));

        host.click(R.id.video_status_root_layout);
        assertTrue(host.waitUntil(() -> host.current() instanceof P2PVideoViceActivity && host.visibleTexts().contains("Ben")
                && host.visibleTexts().contains("Ben is here"), 30000));
        host.click(R.id.get_ready_btn);
        assertTrue(host.waitUntil(() -> server.logCount("videoDating/ready -> member 10002: ok") == 1
                && !host.find(R.id.get_ready_btn).isEnabled(), 30000));

        accounts.post("videoDating/start", ben, "guestId", "10002");
        assertTrue(host.waitUntil(() -> host.find(R.id.p2p_chatting_info).isShown(), 30000));
        accounts.post("videoDating/end", ben, "hostId", "10001", "guestId", "10002");
        assertTrue(host.waitUntil(() -> !(host.current() instanceof P2PVideoViceActivity)
                && "Ben ended the video date".equals(host.lastToast()), 30000));
    }
}
