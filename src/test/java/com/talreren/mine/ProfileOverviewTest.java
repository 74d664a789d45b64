package com.talreren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job H2: the profile screen shows the account's fields; sex, age and id are read-only. */
public class ProfileOverviewTest extends ServerTestBase {

    @Test
    public void profileShowsTheAccountsFields() throws Exception {
        MineSteps.openMineTab(host, server);
        MineSteps.openProfile(host, server);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.List.of("Al", "Male", "Dongcheng", "10001")));
        host.click(R.id.profile_sex);
        assertEquals("该项暂不支持修改", host.lastToast());
    }
}
