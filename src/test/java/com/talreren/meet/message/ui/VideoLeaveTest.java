/*
 * Checks that the guest can leave before the date starts: after an accepted invitation she opens
 * the guest screen from the chat banner, closes it and confirms, and the server must log a leave
 * call while the screen closes.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.live.p2p_video.P2PVideoViceActivity;
import com.talreren.meet.message.R;

import org.junit.Test;

/** Job G3, leaving: the guest closes her screen while waiting for the start; "leave" reaches the server and her screen closes. */
public class VideoLeaveTest extends ServerTestBase {

    @Test
    public void guestLeavesBeforeTheStart() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        // Only the accepted invitation this helper sets up is needed; the token it returns is
        // unused here.
        MessageSteps.acceptedInvitation(accounts);
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MessageSteps.openChat(host, server, "Hi Ben");
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains("Your video date with Ben is on, tap to join"), 30000));

        host.click(R.id.video_status_root_layout);
        assertTrue(host.waitUntil(() -> host.current() instanceof P2PVideoViceActivity && host.visibleTexts().contains("Ben"), 30000));
        host.click(R.id.btn_close);
        // The confirm button is found by the app's own sure string resource rather than by literal
        // text.
        host.clickText(host.app().getString(R.string.sure));
        assertTrue(host.waitUntil(() -> server.logCount("videoDating/leave -> member 10002: ok") == 1
                && !(host.current() instanceof P2PVideoViceActivity), 30000));
    }
}
