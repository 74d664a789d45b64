/*
 * Registers Bea as the only other account, so hers is the top card, then clicks its cover image
 * and waits up to thirty seconds for the photo preview activity.
 */
package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.business.media.preview.MediaPreviewActivity;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job D10: tapping a card's photo opens the photo preview. */
public class PhotoPreviewTest extends ServerTestBase {

    @Test
    public void cardPhotoOpensThePreview() throws Exception {
        CardSteps.register(new ServerAccounts(server), "Bea");
        CardSteps.logInToCard(host, server, "Bea");
        CardSteps.clickOnTopCard(host, R.id.recommend_cover_img_view);
        assertTrue(host.waitUntil(() -> host.current() instanceof MediaPreviewActivity, 30000));
    }
}
