/*
 * Drives the app from the mine tab into the height editor, turns the wheel and saves. It then
 * checks both the server log and the editor's move to the education step. Last, it backs out two
 * screens and reopens the profile to read the stored height.
 */
package com.talreren.mine;

import static org.junit.Assert.assertTrue;

import com.talreren.common.widget.no_3d_wheelview.WheelView;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.mine.ui.EditProfileActivity;
import com.talreren.meet.mine.ui.fragment.EducationLevelFragment;

import org.junit.Test;

/** Job H4: a new height is saved and shown after reopening; the editor then walks on to the next unedited field. */
public class EditFieldTest extends ServerTestBase {

    @Test
    public void heightIsSavedAndTheNextFieldFollows() throws Exception {
        MineSteps.openMineTab(host, server);
        MineSteps.openProfile(host, server);
        host.click(R.id.profile_height);
        MineSteps.to(host, EditProfileActivity.class);
        // Waits a second so the editor's wheel is in place before it is looked up and moved.
        host.settle(java.time.Duration.ofSeconds(1));
        host.<WheelView>find(R.id.no3d_wheelView).setCurrentItem(40, false); // 140 cm + 40
        host.click(R.id.btn_save);
        // The save must reach the server exactly once, and the education fragment must be resumed
        // in the same editor. That shows the editor advanced instead of closing.
        assertTrue(host.waitUntil(() -> server.logCount("profile/updateProfile.do -> member 10001: ok") == 1
                && ((EditProfileActivity) host.current()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EducationLevelFragment && f.isResumed()), 30000));
        // Closing the editor and then the profile screen returns to the mine tab, where
        // openProfile finds its complete-info button.
        host.current().finish();
        host.current().finish();
        MineSteps.openProfile(host, server);
        // 180 cm is the wheel's base plus the 40 steps set above; the visible texts become the
        // failure message.
        assertTrue(host.visibleTexts().toString(), host.waitUntil(() -> host.visibleTexts().contains("180 cm"), 30000));
    }
}
