/*
 * Removes a match through the more menu: the reasons list must survive a screen rotation, picking
 * a reason must log the server's removeRelation call, and the partner must then be gone from the
 * app's list and from the partner's own list on the server.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job E7: removing a match from the more menu (the phone turned on the reasons) takes it off both accounts' lists. */
public class RemoveMatchTest extends ServerTestBase {

    @Test
    public void removedMatchLeavesBothLists() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = MessageSteps.matched(accounts, "Ben", "Cal")[0];
        MessageSteps.openFirstContact(host, server, "Ben");
        MessageSteps.openMoreMenu(host);
        host.clickText("解除配对");
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains("No longer interested"), 30000));
        // Rotation recreates the screen, so the reasons showing again proves they survive a
        // configuration change.
        host.rotate();
        assertTrue("the reasons show again", host.waitUntil(() -> host.visibleTexts().contains("No longer interested"), 30000));
        host.clickText("No longer interested");

        assertTrue(host.waitUntil(() -> server.logCount("relation/removeRelation -> member 10003: ok") == 1
                && host.visibleTexts().contains("Cal") && !host.visibleTexts().contains("Ben"), 30000));
        // Reads the partner's own relation list with the partner's token; it must no longer name
        // the app's user.
        assertFalse(accounts.post("relation/list", ben, "page", "1", "pageSize", "20").body.contains("Amy"));
    }
}
