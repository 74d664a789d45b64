package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import com.talreren.host.ApiServerProcess;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.main.MainActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Job E3: in its last hour a match counts down in minutes (Cal's avatar, Ben's conversation) until it expires. */
public class CountdownTest extends ServerTestBase {

    @Before
    public void shortMatches() throws Exception {
        server.stop();
        server = ApiServerProcess.fresh("--match-seconds", "150");
    }

    @Test
    public void footerTabCountsDownToExpiry() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = MessageSteps.matched(accounts, "Ben", "Cal")[0];
        accounts.post("message/greet", ben, "objectId", "10003", "content", "Hi Amy", "mailType", "1", "source", "2");
        LoginSteps.logIn(host, server, MessageSteps.ME, MainActivity.class);
        ((ViewGroup) host.<ViewGroup>find(com.talreren.meet.R.id.tab_main).getChildAt(0)).getChildAt(1).performClick();
        assertTrue(shows("1min", "1分钟后失效"));
        assertTrue(shows("0min", "0分钟后失效"));
        assertTrue(shows("配对已于0分钟前失效"));
    }

    /** Runs the looper's clock (the tab's 30 s tick is on it; the minutes are the real clock's) until all texts show. */
    private boolean shows(String... starts) {
        return host.waitUntil(() -> {
            host.settle(Duration.ofSeconds(1));
            List<String> texts = host.visibleTexts();
            return Arrays.stream(starts).allMatch(s -> texts.stream().anyMatch(t -> t.startsWith(s)));
        }, 240000);
    }
}
