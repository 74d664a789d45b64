/*
 * Opens the profile, taps the self-introduction row, fills the text field and saves. The test
 * passes once the server records exactly one profile update and the profile shows the same text.
 */
package com.talreren.mine;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job H5: the self-introduction dialog saves the text, which the profile then shows. */
public class ProfileDialogsTest extends ServerTestBase {

    @Test
    public void selfIntroductionIsSaved() throws Exception {
        MineSteps.openMineTab(host, server);
        MineSteps.openProfile(host, server);
        host.click(R.id.profile_self_introduction);
        host.<EditText>find(R.id.edt_introduce).setText("I like hiking");
        host.click(R.id.btn_save);
        assertTrue(host.waitUntil(() -> server.logCount("profile/updateProfile.do -> member 10001: ok") == 1
                && host.visibleTexts().contains("I like hiking"), 30000));
    }
}
