package com.talreren.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.R;
import com.talreren.meet.main.MainActivity;

import java.time.Duration;

import org.junit.Test;

/**
 * Job C4: after the photo step the welcome pages show: notifications (open the system's settings, or later), the
 * welcome page, the 24-hour rule, then the main screen. The account comes with steps 1 to 4 done and a photo in
 * its album (set up over HTTP); the app's photo step commits it as the avatar. An account passes the photo step once,
 * so the "later" choice is tried on a second visit, started from the main screen as the photo step starts it.
 */
public class WelcomeTest extends ServerTestBase {

    private String title() {
        return host.<TextView>find(R.id.tv_title).getText().toString();
    }

    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** At the host's screen size the page's image leaves its title and text uncovered. */
    private void imageClearOfTexts() {
        View image = host.find(R.id.iv_image);
        assertTrue(host.waitUntil(() -> !image.getRootView().isLayoutRequested(), 30000));
        for (int id : new int[] {R.id.tv_title, R.id.tv_tips}) {
            View text = host.find(id);
            assertFalse("the image covers " + host.app().getResources().getResourceEntryName(id),
                    text.isShown() && Rect.intersects(onScreen(image), onScreen(text)));
        }
    }

    private void tap(int id) {
        host.settle(Duration.ofMillis(600));
        host.click(id);
    }

    @Test
    public void notificationPageThenWelcomePagesLeadToTheMainScreen() throws Exception {
        String phone = "13800000050";
        RegisterSteps.atPhotoStep(new ServerAccounts(server), phone);
        LoginSteps.logIn(host, server, phone);
        RegisterSteps.onStep(host, R.id.one_photo_layout);
        RegisterSteps.tapContinue(host);
        assertTrue("the avatar is committed", host.waitUntil(() -> RegisterSteps.shown(host, R.id.add_many_photo_layout)
                && server.logCount("baseInfo/baseInfoFill.do -> member 10001: ok") == 5, 30000));
        RegisterSteps.tapContinue(host);
        assertTrue(host.waitUntil(() -> host.current() instanceof WelComeActivity, 30000));
        assertEquals(host.app().getString(R.string.open_new_message_notification), title());
        imageClearOfTexts();

        tap(R.id.btn_continue);
        Intent settings = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(host.app().getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(host.app().getString(R.string.welcome_to_this), title());
        imageClearOfTexts();
        tap(R.id.btn_continue);
        assertEquals(host.app().getString(R.string.time_only_24_ours), title());
        imageClearOfTexts();
        tap(R.id.btn_continue);
        assertTrue(host.waitUntil(() -> host.current() instanceof MainActivity, 30000));

        WelComeActivity.start(host.current());
        assertTrue(host.waitUntil(() -> host.current() instanceof WelComeActivity, 30000));
        tap(R.id.tv_talk_later);
        assertNull("later opens no settings", shadowOf(host.app()).peekNextStartedActivity());
        assertEquals(host.app().getString(R.string.welcome_to_this), title());
    }
}
