/*
 * Opens Amy's chat from Ben's greeting, with an ImClient holding Ben's token that receives what
 * the app sends over IM and can send back. A blank text must hide the send button, and a typed
 * text must arrive at the client. For the photo, the test seeds the media store, grants media
 * permissions, picks the photo from the album grid, sends it from the preview and returns the
 * result to the chat. The image packet must carry the file-cloud address. The try block closes the
 * client at the end.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.talreren.album.PickSteps;
import com.talreren.host.ImClient;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.chat.album.AlbumImagePreviewActivity;

import org.junit.Test;

/**
 * Jobs F1 and F2: Ben's greeting opens P2PChatActivity with it in the history; a blank text offers no send button; a
 * text and an album photo (uploaded to the file cloud) reach Ben's phone over IM, and his answer shows in the chat.
 */
public class ChatSendTest extends ServerTestBase {

    @Test
    public void textAndImageReachTheOtherPhoneAndItsAnswerShows() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        // Seeded before the chat opens so the album grid lists this photo.
        PickSteps.photoInMediaStore(host, PickSteps.picturesFile("beach.jpg"));
        String ben = ChatSteps.openChatWithBen(host, server, accounts);
        try (ImClient phone = new ImClient(accounts, ben)) {
            assertTrue("the greeting is the chat's history", host.waitUntil(() -> host.visibleTexts().contains("Hi Amy"), 30000));
            EditText field = host.find(R.id.edt_message);
            // Text made only of spaces counts as blank, so the send button must stay gone.
            field.setText("   ");
            assertEquals(View.GONE, host.find(R.id.btn_send).getVisibility());
            field.setText("Hello Ben");
            host.click(R.id.btn_send);
            assertNotNull(ChatSteps.received(host, phone::nextChat, "Hello Ben"));

            // Robolectric grants these so the album can read the media store; the list covers both
            // the storage permissions and the media-image and media-video ones.
            shadowOf(host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO);
            // Kept because PickSteps.returnResult needs the activity that started the album.
            Activity chat = host.current();
            host.click(R.id.img_picture);
            RecyclerView grid = host.find(R.id.rv_album);
            // Two items are expected: the camera cell at position 0 and the seeded photo at
            // position 1.
            assertTrue("the camera cell and the photo", host.waitUntil(() -> grid.getAdapter().getItemCount() == 2, 30000));
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertTrue(host.waitUntil(() -> host.current() instanceof AlbumImagePreviewActivity, 30000));
            Activity preview = host.current();
            host.click(R.id.tv_send);
            // Hands the preview's result back to the chat activity it was opened from.
            PickSteps.returnResult(chat, preview);
            // Matches the image message by mailType 3, the same type the client itself uses for
            // photos in sendChat.
            String image = ChatSteps.received(host, phone::nextChat, "\"mailType\":3");
            // The address must sit under the file cloud's path for member 10002, which is AMY.
            assertTrue(image, image.contains("https://meet-1000001.local.cos.example/2/10002/"));

            // Ben answers with mailType 1, a plain text message.
            phone.sendChat(ChatSteps.AMY, 1, "Hi back");
            assertTrue(host.waitUntil(() -> host.visibleTexts().contains("Hi back"), 30000));
        }
    }
}
