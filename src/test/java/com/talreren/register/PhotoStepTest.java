/*
 * Walks a new account from the photo step to the main screen. A picture placed in the device's
 * MediaStore is picked in the album screen and its result is handed back to the registration
 * screen. After the grid step and the welcome pages, the account's photo list is fetched over HTTP
 * and the first photo's bytes are compared with the file the app sent.
 */
package com.talreren.register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridLayout;

import com.talreren.album.PickSteps;
import com.talreren.album.ui.MatisseActivity;
import com.talreren.base.util.FilePathUtils;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.R;
import com.talreren.meet.main.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Job C3, the registration's end: at the photo step a photo picked from the device's MediaStore goes up to the
 * file cloud, is added to the account's album (the cloud serves the same bytes), and continue commits it; the
 * welcome pages lead on to the main screen.
 */
public class PhotoStepTest extends ServerTestBase {

    @Test
    public void pickedPhotoIsUploadedAndRegistrationEndsOnTheMainScreen() throws Exception {
        File file = PickSteps.picturesFile("hills.jpg");
        PickSteps.photoInMediaStore(host, file);
        RegisterActivity register = PickSteps.logInToPhotoStep(host, server, "13900000131");
        host.click(R.id.add_photo_layout);
        host.clickText("Choose from album");
        MatisseActivity picker = PickSteps.pickCell(host, 2, 1);
        picker.findViewById(R.id.button_apply).performClick();
        PickSteps.returnResult(register, picker);

        assertTrue("the step shows the uploaded photo", host.waitUntil(() -> RegisterSteps.shown(host, R.id.one_photo_layout), 30000));
        RegisterSteps.tapContinue(host);
        assertTrue(host.waitUntil(() -> RegisterSteps.shown(host, R.id.add_many_photo_layout), 30000));
        GridLayout grid = host.find(R.id.add_many_photo_layout);
        // Waits for all six grid cells and a finished layout, since the width check below reads
        // laid-out sizes.
        assertTrue(host.waitUntil(() -> grid.getChildCount() == 6 && !grid.getRootView().isLayoutRequested(), 30000));
        assertTrue("the grid's third column fits in the grid on the screen",
                grid.getChildAt(2).getRight() <= grid.getWidth());
        RegisterSteps.tapContinue(host);
        assertTrue(host.waitUntil(() -> host.current() instanceof WelComeActivity, 30000));
        // The same 600 ms pause that tapContinue uses, applied before the welcome page's own
        // button.
        host.settle(Duration.ofMillis(600));
        host.click(R.id.tv_talk_later);
        // Each of two further pages needs a continue tap before the main screen shows.
        for (int page = 0; page < 2; page++) {
            RegisterSteps.tapContinue(host);
        }
        assertTrue(host.waitUntil(() -> host.current() instanceof MainActivity, 30000));
        ServerAccounts accounts = new ServerAccounts(server);
        String photos = accounts.post("baseInfo/getPhotos.do", accounts.login("13900000131")).body;
        // Takes the first http photoUrl in the JSON body.
        Matcher url = Pattern.compile("\"photoUrl\":\"(http://[^\"]+)\"").matcher(photos);
        assertTrue(photos, url.find());
        // A compressed copy kept under this path is compared when it exists; otherwise the
        // original file's bytes are compared.
        File compressed = new File(FilePathUtils.getDefaultFilePathByType(host.app(), 1), "compress/hills.jpg");
        try (InputStream in = new URL(url.group(1)).openStream()) {
            assertArrayEquals("the cloud serves the bytes sent",
                    Files.readAllBytes((compressed.exists() ? compressed : file).toPath()), in.readAllBytes());
        }
    }
}
