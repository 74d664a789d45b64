/*
 * Sends a video date invitation from the chat: once both sides have written, no reply countdown
 * shows; the invite dialog's wheels pick tomorrow at 20:30, and the server log, the sent banner,
 * the closed dialog and the hidden invite icon confirm the result.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import com.talreren.common.widget.no_3d_wheelview.WheelView;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;

import org.junit.Test;

/**
 * Job G1: from the chat, the app's user invites a match she has written with to a video date tomorrow at 20:30; the
 * chat shows no reply countdown then.
 */
public class VideoInviteTest extends ServerTestBase {

    @Test
    public void invitationForATimeReachesTheServer() throws Exception {
        MessageSteps.writtenBothWays(new ServerAccounts(server));
        MessageSteps.openChat(host, server, "Hi Ben");

        // Also waiting for the getChatInfo log line makes sure the chat state has loaded before
        // the countdown text is checked.
        assertTrue(host.waitUntil(() -> host.find(R.id.img_video_call).getVisibility() == View.VISIBLE
                && server.logCount("message/getChatInfo -> member 10002: ok") > 0, 30000));
        host.settle(java.time.Duration.ofSeconds(1));
        assertTrue("both have written: no reply countdown", host.visibleTexts().stream().noneMatch(t -> t.contains("left to reply")));
        host.click(R.id.img_video_call);
        assertTrue(host.waitUntil(() -> !host.dialogs().isEmpty(), 10000));
        // Sets the wheels directly: day item 2, hour 20 and minute 30, which the checks below
        // expect to read as Tomorrow 20:30.
        Dialog d = host.dialogs().get(0);
        ((WheelView) d.findViewById(R.id.wheel_day)).setCurrentItem(2);
        ((WheelView) d.findViewById(R.id.wheel_hour)).setCurrentItem(20);
        ((WheelView) d.findViewById(R.id.wheel_minute)).setCurrentItem(30);
        d.findViewById(R.id.btn_invite).performClick();

        assertTrue(host.waitUntil(() -> server.logCount("videoDating/invite -> member 10002: ok") == 1
                && host.visibleTexts().contains("Video date invitation sent to Ben")
                && host.visibleTexts().contains("Tomorrow 20:30") && host.dialogs().isEmpty(), 30000));
        // While the invitation stands, the invite icon must stay hidden.
        assertTrue("the invite button hides", host.find(R.id.img_video_call).getVisibility() != View.VISIBLE);
    }
}
