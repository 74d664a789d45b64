/*
 * Checks that the Q&A guide, opened from the chat's game icon, shows a partner nickname holding a
 * percent sign unchanged, with the possessive suffix right after it.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;

import org.junit.Test;

/** Job F6: the Q&A guide names a partner whose nickname holds a percent sign. */
public class QaGuideNameTest extends ServerTestBase {

    @Test
    public void guideShowsANicknameWithAPercentSign() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        // The percent sign in this nickname is the whole point of the test.
        ChatSteps.openChatWith(host, server, accounts, "Ben 100%");

        host.click(R.id.img_qa_game);
        assertTrue("the guide names Ben", host.waitUntil(() -> host.visibleTexts()
                .contains("Pick a question, answer it yourself, and see Ben 100%'s answer once they reply"), 30000));
    }
}
