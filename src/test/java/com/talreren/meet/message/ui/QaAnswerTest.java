/*
 * Drives a Q&A exchange end to end: a second IM client sends the app a question that already holds
 * the partner's answer, the user answers it from the chat row, and the result goes back to the
 * chat. The test then checks the notice the partner's client receives and that the row now shows
 * the partner's answer. The chat activity is captured before the answer screen opens because
 * handing the result back needs both activities.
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
import com.talreren.meet.message.ui.chat.qa.view.AnswerQuestionActivity;

import org.junit.Test;

/**
 * Job F7: the partner's Q&A question arrives over IM; the user answers it from its row, the answer reaches the partner
 * and, acknowledged, the row reveals his answer.
 */
public class QaAnswerTest extends ServerTestBase {

    @Test
    public void answerReachesThePartner() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = ChatSteps.openChatWithBen(host, server, accounts);
        Activity chat = host.current();
        try (ImClient phone = new ImClient(accounts, ben)) {
            // The payload already carries an answers map keyed by a member id, so once the user
            // has answered, the row has a partner answer to reveal.
            phone.sendChat(ChatSteps.AMY, 6, "{\"question\":\"Cats or dogs?\",\"answers\":{\"10001\":\"Dogs\"}}");
            assertTrue(host.waitUntil(() -> host.visibleTexts().contains("Cats or dogs?"), 30000));

            host.click(R.id.my_answer_group);
            assertTrue(host.waitUntil(() -> host.current() instanceof AnswerQuestionActivity, 30000));
            Activity answer = host.current();
            assertTrue(host.visibleTexts().contains("Cats or dogs?"));
            host.<EditText>find(R.id.answer_et).setText("Cats, always");
            host.click(R.id.answer_sure);
            PickSteps.returnResult(chat, answer);

            // Reads notices from the partner's client until one contains the typed answer; the
            // assertNotNull below fails if none matching arrives.
            String notice = ChatSteps.received(host, phone::nextNotice, "Cats, always");
            assertNotNull("the answer reaches Ben", notice);
            assertTrue(notice, notice.contains("\"code\":101") && notice.contains("Dogs"));
            assertTrue(host.waitUntil(() -> host.visibleTexts().contains("Dogs")
                    && !host.visibleTexts().contains("Answers show when you both have answered"), 30000));
        }
    }
}
