package com.talreren.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.talreren.host.ServerTestBase;
import com.talreren.meet.mine.ui.setting.PersonalSettingActivity;

import org.junit.Test;

/** Job J5: the personal setting switch keeps its state when the screen opens again. */
public class PersonalSettingTest extends ServerTestBase {

    @Test
    public void switchStateIsKept() throws Exception {
        MineSteps.openSettings(host, server);
        host.click(R.id.account_safety);
        MineSteps.to(host, com.talreren.meet.mine.ui.setting.AccountSafetyActivity.class);
        host.click(R.id.personal_setting);
        MineSteps.to(host, PersonalSettingActivity.class);
        assertTrue(host.<SwitchCompat>find(R.id.switch_btn).isChecked());
        host.click(R.id.switch_btn);
        host.current().finish();
        MineSteps.to(host, com.talreren.meet.mine.ui.setting.AccountSafetyActivity.class);
        host.settle(java.time.Duration.ofSeconds(1)); // the row ignores a second tap within its repeat interval
        host.click(R.id.personal_setting);
        MineSteps.to(host, PersonalSettingActivity.class);
        assertFalse(host.<SwitchCompat>find(R.id.switch_btn).isChecked());
    }
}
