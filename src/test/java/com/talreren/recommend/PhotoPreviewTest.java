package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.business.media.preview.MediaPreviewActivity;
import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.ServerAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job D10: tapping a card's photo opens the photo preview. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest {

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
    public void cardPhotoOpensThePreview() throws Exception {
        CardSteps.register(new ServerAccounts(server), "Bea");
        CardSteps.logInToCard(host, server, "Bea");
        CardSteps.clickOnTopCard(host, R.id.recommend_cover_img_view);
        assertTrue(host.waitUntil(() -> host.current() instanceof MediaPreviewActivity, 30000));
    }
}
