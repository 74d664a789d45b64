/*
 * Drives a photo upload on the registration photo step against the test server. Steps 1 to 4 are
 * filled over HTTP, so login lands on the photo step. One photo is handed to the presenter's
 * uploadPhoto and a second, "cropped", one to uploadAvatar. The second reaches the server only
 * after the captured UploadMediaIntentService intent is run by hand. The test then checks the
 * server's log counts and the getPhotos.do list, and compares the bytes the cloud serves with the
 * compressed file the upload wrote.
 */
package com.talreren.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.talreren.base.frame.view.BaseView;
import com.talreren.base.util.FilePathUtils;
import com.talreren.business.media.upload.UploadMediaIntentService;
import com.talreren.business.media.upload.UploadMediaPresenter;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.login.R;
import com.talreren.register.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job L3: on the registration photo step, a photo handed to the app's upload (as the step does with the album's
 * pick) goes up with a sign from cos/getCosSign.do, addPhotos.do adds it, the image loader shows it from the cloud,
 * which serves the bytes sent. The crop screen's hand-over goes through the upload service.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadTest extends ServerTestBase {

    @Test
    public void photoGoesUpIsListedAndShown() throws Exception {
        // Steps 1 to 4 (nickname, sex, birthday, location) go straight through the server API, so
        // the app resumes at the photo step after login.
        ServerAccounts accounts = new ServerAccounts(server);
        String token = accounts.login("13800000031");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "1", "nickName", "Cleo");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "2", "sex", "0");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "3", "birthday", "1996-03-14");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "4", "currLocation", "10101");
        LoginSteps.logIn(host, server, "13800000031", RegisterActivity.class);
        assertTrue(host.waitUntil(() -> shown(R.id.add_photo_layout), 30000));

        // This is the default directory for file type 1. The cropped photo is written here, and
        // the compressed copy of beach.jpg is read back from its compress subfolder at the end.
        File dir = new File(FilePathUtils.getDefaultFilePathByType(host.app(), 1));
        new UploadMediaPresenter((BaseView) host.current())
                .uploadPhoto(false, UploadSteps.photo(host.app().getCacheDir(), "beach.jpg", Color.BLUE), false, true);
        assertTrue("the step shows the photo", host.waitUntil(() -> shown(R.id.one_photo_layout), 30000));
        // Any GET logged for the storage host counts here, since the photo's exact URL is only
        // read from getPhotos.do further down.
        assertTrue("the image loader fetches it", host.waitUntil(() -> server.logCount("GET " + UploadSteps.COS_HOST) > 0, 30000));

        new UploadMediaPresenter((BaseView) host.current())
                .uploadAvatar(UploadSteps.photo(dir, "cropped.jpg", Color.RED).get(0), true);
        // The one-slot array lets the lambda keep the intent it found across polls.
        // getNextStartedService consumes each intent, so other services started meanwhile are
        // skipped and lost.
        Intent[] start = new Intent[1];
        assertTrue("the upload service is asked for", host.waitUntil(() -> {
            Intent i = shadowOf(host.app()).getNextStartedService();
            if (i != null && i.getComponent().getClassName().equals(UploadMediaIntentService.class.getName())) start[0] = i;
            return start[0] != null;
        }, 30000));
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and given one start command by hand.
        Robolectric.buildService(UploadMediaIntentService.class, start[0]).create().startCommand(0, 1);
        // Two adds are expected: one for beach.jpg and one for the service's upload.
        assertTrue(host.waitUntil(() -> server.logCount("addPhotos.do -> member") == 2, 30000));
        String photos = accounts.post("baseInfo/getPhotos.do", accounts.login("13800000031")).body;
        // Splitting on the storage URL prefix gives one more piece than there are URLs, so 3
        // pieces mean 2 photo URLs in the list.
        assertEquals("the service's upload is added too", 3, photos.split("http://" + UploadSteps.COS_HOST).length);
        // Captures the host and path of the first photoUrl, which the checks below compare with
        // beach.jpg.
        Matcher url = Pattern.compile("\"photoUrl\":\"http://(" + UploadSteps.COS_HOST + "/[^\"]+)\"").matcher(photos);
        assertTrue(url.find());
        assertTrue("the image loader got it", server.logCount("GET " + url.group(1) + " -> 200") > 0);
        // The expected bytes are the compressed copy under compress, not the original JPEG written
        // to the cache directory.
        byte[] sent = Files.readAllBytes(new File(dir, "compress/beach.jpg").toPath());
        assertArrayEquals("the cloud serves the bytes sent", sent, UploadSteps.fetch("http://" + url.group(1)));
    }

    /**
     * Returns false while the view is missing, since host.find reports that with an
     * AssertionError, so waitUntil can keep polling instead of failing.
     */
    private boolean shown(int id) {
        try {
            return host.find(id).isShown();
        } catch (AssertionError e) {
            return false;
        }
    }
}
