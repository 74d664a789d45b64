package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talreren.recommend.widget.card_view.CardViewLayout;
import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.ServerAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job D12: a tag on a card nudges the user, whose own profile is not complete, to the profile editor's route. */
@RunWith(RobolectricTestRunner.class)
public class ProfileNudgeTest {

    private ApiServerProcess server;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = ApiServerProcess.fresh();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void cardTagRoutesToTheProfileEditor() throws Exception {
        CardSteps.register(new ServerAccounts(server), "Bea");
        ARouter.openLog();
        CardSteps.logInToCard(host, server, "Bea");
        ViewGroup tags = host.<CardViewLayout>find(R.id.card_view_layout).getTopView().findViewById(R.id.info_label_layout);
        tags.getChildAt(0).performClick();
        assertTrue(host.waitUntil(() -> AppHost.routeLost("/module_mine/EditProfileActivity"), 30000));
    }
}
