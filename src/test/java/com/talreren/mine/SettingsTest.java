/*
 * Opens settings from the mine tab and checks three of its row labels. It then visits account
 * safety, returns by finishing it, and opens about.
 */
package com.talreren.mine;

import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerTestBase;
import com.talreren.meet.mine.ui.setting.AboutActivity;
import com.talreren.meet.mine.ui.setting.AccountSafetyActivity;
import com.talreren.meet.mine.ui.setting.SettingActivity;

import org.junit.Test;

/** Job J1: the gear opens the settings menu, whose rows lead to account safety and about. */
public class SettingsTest extends ServerTestBase {

    @Test
    public void settingsMenuLeadsToItsScreens() throws Exception {
        MineSteps.openSettings(host, server);
        // containsAll passes whatever the order of the labels and whatever other texts are on
        // screen.
        assertTrue(host.visibleTexts().containsAll(java.util.List.of("修改手机号", "账号与安全", "关于")));
        host.click(R.id.account_safety);
        MineSteps.to(host, AccountSafetyActivity.class);
        // Finishing account safety returns to the settings menu, which holds the about row tapped
        // next.
        host.current().finish();
        MineSteps.to(host, SettingActivity.class);
        host.click(R.id.about);
        MineSteps.to(host, AboutActivity.class);
    }
}
