package com.talreren.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.recommend.widget.card_view.CardViewLayout;

import java.util.List;
import org.junit.Test;

/**
 * Job D1: a registered account (a man) reaches the main screen, whose recommendation tab shows the card of a woman,
 * not of the man registered before her; the card shows what she filled in (a question, her introduction, her height).
 */
public class RecommendCardsTest extends ServerTestBase {

    @Test
    public void mainScreenShowsAWomansCardWithHerProfile() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        accounts.registered("13900000009", "Quinn", 1);
        String bea = CardSteps.register(accounts, "Bea")[0];
        accounts.post("profile/answerQuestion.do", bea, "questionId", "1", "content", "Hiking in the hills");
        accounts.post("profile/updateProfile.do", bea, "introduce", "I love old films", "height", "170");

        CardSteps.logInToCard(host, server, "Bea");
        TextView name = host.<CardViewLayout>find(R.id.card_view_layout).getTopView().findViewById(R.id.nick_name_tv);
        assertEquals("Bea", name.getText().toString());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(
                List.of("My ideal weekend", "Hiking in the hills", "I love old films", "170 cm")));
    }
}
