/*
 * Opens the smoke editor from the profile, checks its four choices and picks the one at position
 * 2. It checks that the save reaches the server and that the editor moves on to the drink step
 * with its own choices. After backing out, it reopens the profile to find the saved choice.
 */
package com.talreren.mine;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.mine.ui.EditProfileActivity;
import com.talreren.meet.mine.ui.fragment.DrinkFragment;

import java.time.Duration;
import java.util.List;
import org.junit.Test;

/** Jobs H4, H9: the smoke editor lists its choices; the one picked is saved, and the drink editor that follows lists them too. */
public class SmokeDrinkTest extends ServerTestBase {

    @Test
    public void smokeAndDrinkEditorsListTheirChoices() throws Exception {
        MineSteps.openMineTab(host, server);
        MineSteps.openProfile(host, server);
        host.click(R.id.profile_smoke);
        MineSteps.to(host, EditProfileActivity.class);
        host.settle(Duration.ofSeconds(1));
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(List.of("Never", "Sometimes", "Often", "Trying to quit")));
        // Position 2 is the third row; the profile is later expected to show Often.
        host.<RecyclerView>find(R.id.smoke_rv).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(host.waitUntil(() -> server.logCount("profile/updateProfile.do -> member 10001: ok") == 1
                && ((EditProfileActivity) host.current()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DrinkFragment && f.isResumed()), 30000));
        // Waits a second so the drink fragment can show its choices before they are read.
        host.settle(Duration.ofSeconds(1));
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(List.of("Never", "Sometimes", "Often")));
        // Closing the editor and then the profile returns to the mine tab, which openProfile
        // starts from.
        host.current().finish();
        host.current().finish();
        MineSteps.openProfile(host, server);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Often"));
    }
}
