/*
 * Starts a Q&A game from the chat: the guide's next step loads a question served by the server,
 * the user then writes her own question on a separate screen, and that question must arrive at a
 * second IM client. The chat activity is captured before the question screen opens because
 * returning the result needs both activities.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.talreren.album.PickSteps;
import com.talreren.host.ImClient;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.chat.qa.view.QuestionAnswerActivity;

import java.time.Duration;
import org.junit.Test;

/** Job F6: from the chat the user starts a Q&A game (guide, served question, own question) and it reaches the other phone. */
public class QaStartTest extends ServerTestBase {

    @Test
    public void ownQuestionReachesTheOtherPhone() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = ChatSteps.openChatWithBen(host, server, accounts);
        Activity chat = host.current();
        try (ImClient phone = new ImClient(accounts, ben)) {
            host.click(R.id.img_qa_game);
            host.click(R.id.next_step);
            // Exactly one getQuestion line in the server log, together with the served text on
            // screen, shows the question came from the server.
            assertTrue("a served question shows", host.waitUntil(() -> server.logCount("messageQuestion/getQuestion -> ") == 1
                    && host.visibleTexts().contains("What does a perfect weekend look like for you?"), 30000));
            host.settle(Duration.ofSeconds(1));

            host.click(R.id.send_question_care);
            assertTrue(host.waitUntil(() -> host.current() instanceof QuestionAnswerActivity, 30000));
            Activity ask = host.current();
            host.<EditText>find(R.id.edit_question).setText("Beach or mountains?");
            host.click(R.id.send_question);
            // Hands the question screen's result back to the chat captured earlier, which then
            // sends the question.
            PickSteps.returnResult(chat, ask);

            String qa = ChatSteps.received(host, phone::nextChat, "Beach or mountains?");
            assertNotNull("the question reaches Ben", qa);
            // The received chat must carry the expected mailType and name the app's user as the
            // sender uid.
            assertTrue(qa, qa.contains("\"mailType\":6") && qa.contains("\"uid\":" + ChatSteps.AMY));
        }
    }
}
