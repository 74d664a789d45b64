package com.talreren.upload;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.talreren.base.frame.view.BaseView;
import com.talreren.business.media.upload.UploadMediaPresenter;
import com.talreren.business.profile.upload_avatar.UploadAvatarInterceptActivity;
import com.talreren.host.ApiServerProcess;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** Job C5: config avatarStatus 2 (no avatar) lands on the avatar page after login; a new photo goes on to the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarInterceptTest extends ServerTestBase {

    /** A registered account whose avatarStatus the server's --state file sets to 2. */
    @Override
    public void startServer() throws Exception {
        File state = new File("target/avatar-intercept-state.json").getAbsoluteFile();
        Files.deleteIfExists(state.toPath());
        server = ApiServerProcess.fresh("--state", state.getPath());
        new ServerAccounts(server).registered("13800000032", "Dora", 0);
        server.stop();
        Files.writeString(state.toPath(), Files.readString(state.toPath()).replace("\"avatarStatus\":1", "\"avatarStatus\":2"));
        server = ApiServerProcess.fresh("--state", state.getPath());
    }

    @Test
    public void avatarlessAccountUploadsAPhotoThenGoesOn() throws Exception {
        LoginSteps.logIn(host, server, "13800000032", UploadAvatarInterceptActivity.class);
        // what the page's photo sheet does with the album's pick
        new UploadMediaPresenter((BaseView) host.current())
                .uploadPhoto(false, UploadSteps.photo(host.app().getCacheDir(), "me.jpg", Color.GREEN), false, false);
        assertTrue(host.waitUntil(() -> host.current() instanceof MainActivity, 30000));
        assertTrue("the photo went to the cloud", server.logCount(": stored ") == 1);
    }
}
