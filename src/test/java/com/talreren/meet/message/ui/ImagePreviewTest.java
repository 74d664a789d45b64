/*
 * Ben uploads a real green JPEG to the file cloud and sends its address over IM as an image
 * message. The test then opens the chat row into AlbumImagePreviewActivity and checks the intent's
 * type and content and that the drawable it shows is green. GraphicsMode NATIVE makes Robolectric
 * draw real pixels, which green() needs when it renders the drawable and samples it. upload()
 * pulls the signing fields out of the sign response with field()'s regex and PUTs the bytes to the
 * address built from them, sending the returned signature.
 */
package com.talreren.meet.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import com.talreren.host.ImClient;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.chat.album.AlbumImagePreviewActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Job F8: a photo the partner sends (stored on the file cloud) shows in the chat; its row opens the chat-photo preview with it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewTest extends ServerTestBase {

    @Test
    public void receivedPhotoOpensInThePreview() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String ben = ChatSteps.openChatWithBen(host, server, accounts);
        // Done after the chat is open, using Ben's token from openChatWithBen.
        String url = upload(accounts, ben);
        try (ImClient phone = new ImClient(accounts, ben)) {
            // A mailType 3 message whose JSON carries the uploaded address and the same 400 by 300
            // size.
            phone.sendChat(ChatSteps.AMY, 3, "{\"url\":\"" + url + "\",\"width\":400,\"height\":300}");
            // row() looks the view up again on each poll, since the row exists only once the
            // message is shown.
            assertTrue(host.waitUntil(() -> row() != null && row().isShown(), 30000));

            row().performClick();
            assertTrue(host.waitUntil(() -> host.current() instanceof AlbumImagePreviewActivity, 30000));
            // The type extra must be 1; 0 is returned only if it is missing.
            assertEquals(1, host.current().getIntent().getIntExtra("type", 0));
            assertEquals(url, host.current().getIntent().getStringExtra("content"));
            ImageView image = host.find(R.id.image_view);
            assertTrue("it shows the green photo", host.waitUntil(() -> green(image.getDrawable()), 30000));
        }
    }

    private View row() {
        return host.current().findViewById(R.id.tv_chat_row_image_content);
    }

    /**
     * False while there is no drawable or it has no width yet, so the wait keeps polling until the
     * image has loaded.
     */
    private static boolean green(Drawable d) {
        if (d == null || d.getIntrinsicWidth() <= 0) return false;
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        // Only the centre pixel is sampled; JPEG compression shifts colours a little, so loose
        // thresholds replace an exact match with Color.GREEN.
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.green(p) > 200 && Color.red(p) < 60 && Color.blue(p) < 60;
    }

    /** Ben puts a 400 x 300 green JPEG on the file cloud, as his phone's chat would; returns its address. */
    private static String upload(ServerAccounts accounts, String token) throws Exception {
        String sign = accounts.post("cos/getCosSign.do", token, "type", "2", "suffixs", ".jpg").body;
        // The address is domain, then directory, then the first name in nameList, joined without
        // separators.
        String url = field(sign, "domain") + field(sign, "directory") + field(sign, "nameList");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The JPEG bytes go as the PUT body, with the singleSign value as the Authorization
        // header.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", field(sign, "singleSign"));
        try (OutputStream out = c.getOutputStream()) {
            out.write(jpeg.toByteArray());
        }
        // Any status other than 200 fails the test before the address is returned.
        assertEquals(200, c.getResponseCode());
        return url;
    }

    private static String field(String json, String name) {
        // Matches either "name":"value" or "name":["value",...] and captures the first quoted
        // value; for example "nameList":["a.jpg"] gives a.jpg.
        Matcher m = Pattern.compile("\"" + name + "\":\\[?\"([^\"]+)\"").matcher(json);
        // A missing field fails with the name and the whole JSON in the message.
        assertTrue(name + " in " + json, m.find());
        return m.group(1);
    }
}
