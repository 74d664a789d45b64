/*
 * Checks stickers from catalogue to delivery: the catalogue loads once with the message tab, the
 * chat's sticker panel lists it with a picture in each row, and tapping a sticker sends it to a
 * second IM client as a chat naming the app's user as sender.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.talreren.host.ImClient;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;

import java.time.Duration;
import org.junit.Test;

/**
 * Job F5: the message tab loads the sticker catalogue; the chat's sticker panel lists it with a picture per sticker,
 * and a tapped sticker reaches the other phone.
 */
public class StickerTest extends ServerTestBase {

    @Test
    public void tappedStickerReachesTheOtherPhone() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = ChatSteps.openChatWithBen(host, server, accounts);
        // Exactly one emojiList call shows the catalogue was loaded when the tab opened, before
        // the panel is touched.
        assertEquals(1, server.logCount("message/emojiList -> "));

        host.click(R.id.img_expression);
        host.settle(Duration.ofSeconds(1));
        RecyclerView panel = host.find(R.id.expression_layout);
        assertTrue(panel.isShown() && host.visibleTexts().containsAll(java.util.List.of("Smile", "Wave", "Coffee")));
        // Waits until each of the first six positions has a bound view holder whose image holds a
        // drawable; a position not yet laid out yields null and keeps the wait going.
        assertTrue("each sticker shows its picture", host.waitUntil(() -> java.util.stream.IntStream.range(0, 6).allMatch(i ->
                panel.findViewHolderForAdapterPosition(i) != null && ((ImageView) panel.findViewHolderForAdapterPosition(i)
                        .itemView.findViewById(R.id.img_expression)).getDrawable() != null), 30000));

        try (ImClient phone = new ImClient(accounts, ben)) {
            // Taps position 1, and the check below expects the name at that position, so the
            // catalogue order matters.
            panel.findViewHolderForAdapterPosition(1).itemView.performClick();
            String chat = ChatSteps.received(host, phone::nextChat, "\"mailType\":4");
            assertNotNull("the sticker reaches Ben", chat);
            assertTrue(chat, chat.contains("Wave") && chat.contains("\"uid\":" + ChatSteps.AMY));
        }
    }
}
