/*
 * Opens the profile sheet by member id from the main screen, without touching any card.
 */
package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import com.talreren.business.ProviderManager;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job D5: the profile sheet opened through ProviderManager shows the other account's card. */
public class ProfileSheetTest extends ServerTestBase {

    @Test
    public void profileSheetShowsTheOtherAccount() throws Exception {
        CardSteps.register(new ServerAccounts(server), "Bea", "Cy");
        CardSteps.logInToCard(host, server, "Bea");
        // Bea is 10001 and Cy is 10002, so this id is Cy's while Bea's card is on top. Cy showing
        // in a dialog means the sheet loaded the account it was given.
        ProviderManager.openProfile(host.current(), ProviderManager.PAGE_SOURCE_LIKE_ME, 10002L);
        assertTrue("the sheet shows Cy", host.waitUntil(() -> !host.dialogs().isEmpty()
                && host.visibleTexts().contains("Cy"), 30000));
    }
}
