package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.meet.main.MainActivity;
import com.talreren.meet.message.R;

import java.time.Duration;

/** Host part: the app's user (a woman, Amy) and men she has matched with, on one server replacement. */
final class MessageSteps {

    static final String ME = "13800000020";

    private MessageSteps() {
    }

    /** Registers the men {@code others}, then the app's user; each man and she like each other. Returns their tokens. */
    static String[] matched(ServerAccounts accounts, String... others) throws Exception {
        String[] tokens = new String[others.length];
        for (int i = 0; i < others.length; i++) tokens[i] = accounts.registered(String.format("139%08d", i), others[i], 0);
        String me = accounts.registered(ME, "Amy", 1);
        for (int i = 0; i < others.length; i++) {
            like(accounts, tokens[i], 10001 + others.length);
            like(accounts, me, 10001 + i);
        }
        return tokens;
    }

    private static void like(ServerAccounts accounts, String token, long whom) throws Exception {
        accounts.post("like/saveLikeStatusAndMatch", token, "objectId", String.valueOf(whom), "source", "0", "isLike", "1",
                "superLike", "false");
    }

    /** Logs the app's user in, opens the message tab and waits for {@code text} there. */
    static void openMessageTab(AppHost host, ApiServerProcess server, String text) throws Exception {
        LoginSteps.logIn(host, server, ME, MainActivity.class);
        ((MainActivity) host.current()).switchTab(1);
        assertTrue(text + " shows", host.waitUntil(() -> host.visibleTexts().contains(text), 30000));
    }

    /** Clicks the list row (of any list on screen) that shows {@code text}. */
    static void clickRow(AppHost host, String text) {
        View v = withText(host.current().getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        host.settle(Duration.ofSeconds(1));
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** From the message tab, opens the first-contact page of the new match {@code name}. */
    static void openFirstContact(AppHost host, ApiServerProcess server, String name) throws Exception {
        openMessageTab(host, server, name);
        clickRow(host, name);
        assertTrue(host.waitUntil(() -> host.current() instanceof com.talreren.meet.message.ui.activity.ExtendActivity
                && host.visibleTexts().contains(name), 30000));
    }

    /** Opens the more menu of the first-contact page. */
    static void openMoreMenu(AppHost host) {
        host.<View>find(R.id.base_title_bar).findViewById(R.id.base_title_right_img).performClick();
        host.settle(Duration.ofSeconds(1));
    }

    /** Ben and the app's user have written both ways; he invites her to a date now and she accepts. Returns his token. */
    static String acceptedInvitation(ServerAccounts accounts) throws Exception {
        String ben = writtenBothWays(accounts);
        accounts.post("videoDating/invite", ben, "objectId", "10002", "dayOffset", "0", "hour", "0", "minute", "0");
        accounts.post("videoDating/respond", accounts.login(ME), "objectId", "10001", "inviteeRespState", "1");
        return ben;
    }

    /** Ben (10001) and the app's user (10002) matched and greeted each other: Ben "Hi Amy", then she "Hi Ben". Returns Ben's token. */
    static String writtenBothWays(ServerAccounts accounts) throws Exception {
        String ben = matched(accounts, "Ben")[0];
        accounts.post("message/greet", ben, "objectId", "10002", "content", "Hi Amy", "mailType", "1", "source", "2");
        accounts.post("message/greet", accounts.login(ME), "objectId", "10001", "content", "Hi Ben", "mailType", "1", "source", "2");
        return ben;
    }

    /** Logs the app's user in and opens the chat of the conversation that shows {@code text}. */
    static void openChat(AppHost host, ApiServerProcess server, String text) throws Exception {
        openMessageTab(host, server, text);
        clickRow(host, text);
        assertTrue(host.waitUntil(() -> host.current() instanceof com.talreren.meet.message.ui.chat.p2p.activity.P2PChatActivity, 30000));
    }
}
