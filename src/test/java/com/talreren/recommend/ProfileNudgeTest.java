package com.talreren.recommend;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import com.talreren.recommend.widget.card_view.CardViewLayout;
import com.talreren.meet.mine.ui.EditProfileActivity;
import com.talreren.meet.mine.ui.MoreQuestionActivity;
import com.talreren.meet.mine.ui.fragment.HeightFragment;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;

import org.junit.Test;

/**
 * Job D12: a tag on a card nudges the user, whose own profile is not complete (the mine module's cached profile, H9), to
 * the profile editor, which starts on the first unedited field; the card owner's answer nudges one who has answered
 * fewer than three questions to the questions.
 */
public class ProfileNudgeTest extends ServerTestBase {

    @Test
    public void cardTagRoutesToTheProfileEditor() throws Exception {
        String bea = CardSteps.register(new ServerAccounts(server), "Bea")[0];
        new ServerAccounts(server).post("profile/answerQuestion.do", bea, "questionId", "2", "content", "A cat on a skateboard");
        CardSteps.logInToCard(host, server, "Bea");
        ViewGroup tags = host.<CardViewLayout>find(R.id.card_view_layout).getTopView().findViewById(R.id.info_label_layout);
        tags.getChildAt(0).performClick();
        assertTrue(host.waitUntil(() -> host.current() instanceof EditProfileActivity
                && ((EditProfileActivity) host.current()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HeightFragment), 30000));

        host.current().finish();
        View answer = host.<CardViewLayout>find(R.id.card_view_layout).getTopView().findViewById(R.id.answer_tv);
        ((View) answer.getParent()).performClick();
        assertTrue(host.waitUntil(() -> host.current() instanceof MoreQuestionActivity, 30000));
    }
}
