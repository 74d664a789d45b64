package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.meet.main.MainActivity;
import com.talreren.recommend.widget.card_view.CardViewLayout;

import java.time.Duration;

/** Host part: the app's user (a man) and other registered accounts (women) on one server replacement. */
public final class CardSteps {

    public static final String ME = "13800000010";

    private CardSteps() {
    }

    /**
     * Registers {@code others} in this order (their cards come in this order) and then the app's user; returns
     * the others' tokens, for what they do on their own phones.
     */
    public static String[] register(ServerAccounts accounts, String... others) throws Exception {
        String[] tokens = new String[others.length];
        for (int i = 0; i < others.length; i++) tokens[i] = accounts.registered(String.format("139%08d", i), others[i], 0);
        accounts.registered(ME, "Al", 1);
        return tokens;
    }

    /**
     * Registers ten accounts and then Bea (member 10011) and the app's user (10012), who passes the ten on another
     * phone: ten swipes earn the super-like button (behaviorStatus.swipe10), and Bea's card is the one left.
     */
    public static void registerWithSuperLikeButton(ServerAccounts accounts) throws Exception {
        register(accounts, "P0", "P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8", "P9", "Bea");
        String me = accounts.login(ME);
        for (int i = 0; i < 10; i++) {
            accounts.post("like/saveLikeStatusAndMatch", me, "objectId", String.valueOf(10001 + i), "source", "0",
                    "isLike", "0", "superLike", "false");
        }
    }

    /** The app user's member id when {@code others} accounts were registered before it. */
    static String meId(int others) {
        return String.valueOf(10001 + others);
    }

    /** {@code token}'s account likes the app's user from its own phone. */
    static void likesMe(ServerAccounts accounts, String token, int others) throws Exception {
        accounts.post("like/saveLikeStatusAndMatch", token, "objectId", meId(others), "source", "0", "isLike", "1",
                "superLike", "false");
    }

    /** Starts the app, logs its user in and waits on the main screen for the card of {@code nickName}. */
    public static void logInToCard(AppHost host, ApiServerProcess server, String nickName) throws Exception {
        LoginSteps.logIn(host, server, ME, MainActivity.class);
        assertTrue("the card of " + nickName + " shows",
                host.waitUntil(() -> host.visibleTexts().contains(nickName), 30000));
    }

    /** Clicks the view {@code id} on the top card and lets its animations run. */
    public static void clickOnTopCard(AppHost host, int id) {
        CardViewLayout cards = host.find(R.id.card_view_layout);
        cards.getTopView().findViewById(id).performClick();
        host.settle(Duration.ofSeconds(2));
    }
}
