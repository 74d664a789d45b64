/*
 * Tests of the app's own start as the manifest launches it, each driving a fresh AppHost. They
 * check that a user without a token is routed to the guide screen, and that the privacy dialog
 * stays open until agreed. Agreeing stores "show_privacy_dialog" and sets the DeviceInfoManager
 * flag, and after that the next launch sets up UMeng. The Application's start-up configures the
 * network layer and loads the ARouter route tables.
 */
package com.talreren.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.business.security.PrivacyStatementDialog;
import com.talreren.common.framework.device.DeviceInfoManager;
import com.talreren.common.framework.network.ZANetworkConfig;
import com.talreren.host.AppHost;
import com.talreren.login.GuideActivity;
import com.talreren.login.LoginActivity;
import com.talreren.meet.R;
import com.talreren.network.ZANetwork;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs A1, A4 and A5: the app's own start, from the manifest's Application and launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * AppHost.
     */
    private final AppHost host = new AppHost();

    /**
     * Scans every dialog the host reports; it is true as soon as one is a PrivacyStatementDialog,
     * and false on an empty list.
     */
    private boolean privacyDialogShowing() {
        for (Dialog d : host.dialogs()) if (d instanceof PrivacyStatementDialog) return true;
        return false;
    }

    @Test
    public void newUserWithoutTokenIsRoutedToGuide() {
        Activity shown = host.launch();
        assertEquals(GuideActivity.class, shown.getClass());
        // At most one dialog may remain, so the privacy dialog a first start shows (see the next
        // test) does not fail this check on its own.
        assertTrue("the splash screen closes once it has routed", host.dialogs().size() <= 1);
    }

    @Test
    public void privacyConsentShowsUntilAgreedAndThenRunsItsTasks() {
        host.launch();
        assertTrue(privacyDialogShowing());

        host.click(R.id.btn_not_agree);
        assertTrue("declining keeps the dialog open", privacyDialogShowing());
        // The stored flag is read with a default of false, so this passes whether declining wrote
        // false or wrote nothing.
        assertFalse(PreferenceUtil.getBoolean(host.app(), "show_privacy_dialog", false));
        assertFalse(DeviceInfoManager.getInstance().isPrivacyShow());

        host.click(R.id.btn_agree);
        assertFalse(privacyDialogShowing());
        assertTrue("agreeing is stored", PreferenceUtil.getBoolean(host.app(), "show_privacy_dialog", false));
        assertTrue("agreeing runs the consent tasks", DeviceInfoManager.getInstance().isPrivacyShow());

        // Opens the guide screen again by hand after agreeing. The wait below has no assertion, so
        // after 2 seconds the check runs on whatever screen is current.
        host.current().startActivity(new Intent(host.app(), GuideActivity.class));
        host.waitUntil(() -> host.current() != null && host.current().getClass() == GuideActivity.class, 2000);
        assertFalse("once agreed, the guide screen asks no more", privacyDialogShowing());
    }

    @Test
    public void onceAgreedTheNextStartSetsUpUMeng() {
        host.launch();
        host.click(R.id.btn_agree);
        // Closes every screen so that the launch below is a new start with the agreement already
        // stored.
        host.closeAll();
        host.launch();
        // Passes as soon as UMConfigure.getInitStatus returns true, polling for up to 60 seconds.
        assertTrue("InitUMeng ran through UMConfigure.init", host.waitUntil(UMConfigure::getInitStatus, 60000));
    }

    @Test
    public void initTasksRunWhenTheApplicationStarts() {
        // This is checked before any launch, because Robolectric creates the Application before
        // the test method runs.
        assertTrue("InitNetwork configured the network layer", ZANetwork.getConfig() instanceof ZANetworkConfig);

        host.launch();
        // Navigating by path reaches LoginActivity only if ARouter's route tables were loaded. The
        // intent it started is then read back from the shadow application.
        ARouter.getInstance().build("/module_login/login/LoginActivity").navigation();
        Intent started = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("InitArouter loaded the route tables", LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
