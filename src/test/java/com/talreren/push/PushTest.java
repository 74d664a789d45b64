package com.talreren.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.igexin.sdk.PushManager;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import androidx.viewpager.widget.ViewPager;
import com.talreren.meet.R;
import com.talreren.meet.main.MainActivity;
import com.talreren.meet.mine.ui.MyProfileActivity;
import com.talreren.meet.pay.vip.view.PayVipActivity;
import com.talreren.push.igexin.ZAIntentService;
import com.talreren.recommend.CardSteps;
import com.talreren.recommend.ui.like.view.LikeActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job N: after a login the app is started again (push starts once the terms are agreed to); a push handed to the
 * Getui stand-in reaches ZAIntentService and ZAPushHandler, which posts a notification; its tap goes through PushNotificationClickReceiver and ZARouter: a chat push opens P2PChatActivity, a VIP push opens PayVipActivity, a profile push
 * MyProfileActivity, a likes push the likes list, types 4 and 6 the message and card tabs; an unknown type toasts.
 * With the app closed a tap starts it from the splash screen. The tap's statistics event reaches the server.
 */
public class PushTest extends ServerTestBase {

    @Test
    public void tappedPushesOpenTheScreensTheirTypesName() throws Exception {
        CardSteps.register(new ServerAccounts(server), "Bea");
        CardSteps.logInToCard(host, server, "Bea");
        host.closeAll();
        host.launch(); // push starts with the app once the privacy terms are agreed to
        assertTrue(host.waitUntil(() -> host.current() instanceof MainActivity, 30000));

        tap(push("{\"title\":\"Bea\",\"msg\":\"Hi\",\"directType\":2,\"memberId\":10001}"));
        assertTrue(host.waitUntil(() -> host.current() instanceof com.talreren.meet.message.ui.chat.p2p.activity.P2PChatActivity
                && server.logCount("meet_push_push") == 1, 30000));
        tap(push("{\"title\":\"VIP\",\"msg\":\"Offer\",\"directType\":3}"));
        assertTrue(host.waitUntil(() -> host.current() instanceof PayVipActivity, 30000));
        tap(push("{\"title\":\"Profile\",\"msg\":\"Fill it\",\"directType\":1}"));
        assertTrue(host.waitUntil(() -> host.current() instanceof MyProfileActivity, 30000));
        tap(push("{\"title\":\"Likes\",\"msg\":\"Someone\",\"directType\":5}"));
        assertTrue(host.waitUntil(() -> host.current() instanceof LikeActivity, 30000));
        tap(push("{\"title\":\"Mail\",\"msg\":\"New\",\"directType\":4}"));
        assertTrue(host.waitUntil(() -> host.current() instanceof MainActivity && tab() == 1, 30000));
        tap(push("{\"title\":\"Cards\",\"msg\":\"New\",\"directType\":6}"));
        assertTrue(host.waitUntil(() -> host.current() instanceof MainActivity && tab() == 0, 30000));
        tap(push("{\"title\":\"Odd\",\"msg\":\"?\",\"directType\":9}"));
        assertEquals("Router failed", host.lastToast());

        host.closeAll(); // the app is not running: a tap starts it from the splash screen
        tap(push("{\"title\":\"Later\",\"msg\":\"Hi\",\"directType\":2,\"memberId\":10001}"));
        host.settle(Duration.ofSeconds(5)); // the splash screen's timer
        assertTrue(host.waitUntil(() -> host.current() instanceof MainActivity, 30000));
    }

    private int tab() {
        return ((ViewPager) host.current().findViewById(R.id.vp_main)).getCurrentItem();
    }

    private Notification push(String payload) {
        Context app = host.app();
        PushManager.getInstance().deliver(app, "app", payload.getBytes(StandardCharsets.UTF_8));
        for (Intent i; (i = shadowOf(host.app()).getNextStartedService()) != null; ) {
            Robolectric.buildService(ZAIntentService.class, i).create().startCommand(0, 1);
        }
        String title = payload.replaceAll(".*\"title\":\"([^\"]*)\".*", "$1");
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        throw new AssertionError("no notification " + title);
    }

    private void tap(Notification n) throws Exception {
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
    }
}
