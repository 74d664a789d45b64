package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.business.ProviderManager;
import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.ServerAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job D5: the profile sheet opened through ProviderManager shows the other account's card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSheetTest {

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
    public void profileSheetShowsTheOtherAccount() throws Exception {
        CardSteps.register(new ServerAccounts(server), "Bea", "Cy");
        CardSteps.logInToCard(host, server, "Bea");
        ProviderManager.openProfile(host.current(), ProviderManager.PAGE_SOURCE_LIKE_ME, 10002L);
        assertTrue("the sheet shows Cy", host.waitUntil(() -> !host.dialogs().isEmpty()
                && host.visibleTexts().contains("Cy"), 30000));
    }
}
