/*
 * Answers a question through the profile's question list, the question picker and the answer
 * screen, then deletes that answer from the profile. Each step is checked against the server log
 * and the visible texts.
 */
package com.talreren.mine;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talreren.host.AppHost;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.mine.ui.FillInQuestionActivity;
import com.talreren.meet.mine.ui.MoreQuestionActivity;
import com.talreren.meet.mine.ui.MyProfileActivity;

import org.junit.Test;

/** Job H6: a question is picked, answered and shown on the profile, then deleted. */
public class QuestionsTest extends ServerTestBase {

    @Test
    public void questionIsAnsweredAndDeleted() throws Exception {
        MineSteps.openMineTab(host, server);
        MineSteps.openProfile(host, server);
        row(host, R.id.question_recyclerview, 0); // the add row, while nothing is answered
        MineSteps.to(host, MoreQuestionActivity.class);
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains("My ideal weekend"), 30000));
        row(host, R.id.more_questions_rv, 0);
        MineSteps.to(host, FillInQuestionActivity.class);
        host.<EditText>find(R.id.add_answer).setText("A long walk");
        host.click(R.id.btn_save);
        // Saving closes the answer screen and leaves the picker current, so the picker is finished
        // next to get back to the profile.
        assertTrue(host.waitUntil(() -> server.logCount("profile/answerQuestion.do -> member 10001: ok") == 1
                && host.current() instanceof MoreQuestionActivity, 30000));
        host.current().finish();
        MineSteps.to(host, MyProfileActivity.class);
        assertTrue(host.waitUntil(() -> host.visibleTexts().contains("A long walk"), 30000));

        // Once a question is answered, row 0 holds that answer, and tapping it starts the
        // deletion.
        row(host, R.id.question_recyclerview, 0);
        host.settle(java.time.Duration.ofSeconds(1));
        // Deleting takes two taps on 删除, each after a one-second pause for the next view to show.
        // Only then must the server log one delete and the answer leave the screen.
        host.clickText("删除");
        host.settle(java.time.Duration.ofSeconds(1));
        host.clickText("删除");
        assertTrue(host.waitUntil(() -> server.logCount("profile/deleteQuestion.do -> member 10001: ok") == 1
                && !host.visibleTexts().contains("A long walk"), 30000));
    }

    /** Taps row {@code position} of the list {@code list}. */
    static void row(AppHost host, int list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list must be loaded before this is called.
        host.<RecyclerView>find(list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
