package com.talreren.mine;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.talreren.host.ApiServerProcess;
import com.talreren.host.AppHost;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.meet.main.MainActivity;
import com.talreren.meet.mine.MineFragment;
import com.talreren.meet.mine.ui.MyProfileActivity;
import com.talreren.meet.mine.ui.setting.SettingActivity;

/** Host part: the app's user, registered (Al, a man, one photo), logged in through the app, on the mine tab. */
final class MineSteps {

    static final String ME = "13800000020";

    private MineSteps() {
    }

    static void openMineTab(AppHost host, ApiServerProcess server, String... morePhotos) throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String token = accounts.registered(ME, "Al", 1);
        for (String photo : morePhotos) accounts.post("baseInfo/addPhotos.do", token, "photoUrl", photo);
        LoginSteps.logIn(host, server, ME, MainActivity.class);
        showMineTab(host);
    }

    /** On the main screen: taps the mine tab and waits for the account's name. */
    static void showMineTab(AppHost host) {
        to(host, MainActivity.class);
        ViewGroup tabs = (ViewGroup) host.<ViewGroup>find(R.id.tab_main).getChildAt(0);
        tabs.getChildAt(2).performClick();
        assertTrue("the mine tab shows the name", host.waitUntil(() -> host.visibleTexts().contains("Al")
                && ((MainActivity) host.current()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MineFragment && f.getUserVisibleHint()), 30000));
    }

    /** Waits for the screen {@code screen}. */
    static void to(AppHost host, Class<?> screen) {
        assertTrue(screen.getSimpleName() + " shows", host.waitUntil(() -> screen.isInstance(host.current()), 30000));
    }

    static void openSettings(AppHost host, ApiServerProcess server) throws Exception {
        openMineTab(host, server);
        host.click(R.id.setting);
        to(host, SettingActivity.class);
    }

    /** "Complete your profile" from the mine tab: the profile screen, loaded. */
    static void openProfile(AppHost host, ApiServerProcess server) {
        int loads = server.logCount("profile/getEditProfile.do -> member");
        host.click(R.id.complete_info);
        to(host, MyProfileActivity.class);
        assertTrue(host.waitUntil(() -> server.logCount("profile/getEditProfile.do -> member") > loads
                && server.logCount("profile/getPhotos.do -> member") > 0, 30000));
        host.settle(java.time.Duration.ofSeconds(1));
    }
}
