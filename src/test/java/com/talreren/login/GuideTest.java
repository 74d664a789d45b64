/*
 * Checks the guide screen after the user taps agree. With no carrier number in the test
 * environment, the main button offers phone-number login and the other-number link is hidden. The
 * two clickable spans in the protocol text start BaseHtmlActivity with the agreement and privacy
 * URLs. Each test launches the app through its own AppHost.
 */
package com.talreren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talreren.common.web.h5.BaseHtmlActivity;
import com.talreren.host.AppHost;
import com.talreren.meet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs B1 and B3 on the guide screen: one-key login and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private final AppHost host = new AppHost();

    @Test
    public void withoutACarrierNumberTheGuideOffersPhoneLogin() {
        host.launch();
        host.click(R.id.btn_agree);
        // The condition is never true, so this only lets the app run for 500 ms before the views
        // are read.
        host.waitUntil(() -> false, 500);
        assertEquals(host.app().getString(R.string.login_with_phone_number),
                host.<Button>find(R.id.btn_login).getText().toString());
        assertEquals(View.GONE, host.find(R.id.tv_login_with_other_number).getVisibility());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() {
        host.launch();
        host.click(R.id.btn_agree);
        host.waitUntil(() -> false, 500);
        TextView protocol = host.find(R.id.tv_protocol);
        // The protocol text is read as a Spanned; its two ClickableSpans come in order, the
        // agreement link first and the privacy link second.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(protocol);
        // Robolectric records started activities instead of showing them; getNextStartedActivity
        // returns the intent the span's click produced.
        Intent agreement = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(BaseHtmlActivity.class.getName(), agreement.getComponent().getClassName());
        // Only the path at the end of the URL is checked, so the host it is built on does not
        // matter.
        assertTrue(agreement.getStringExtra("URL").endsWith("/m/pms/agreement/index.html"));

        links[1].onClick(protocol);
        Intent policy = shadowOf(host.app()).getNextStartedActivity();
        assertTrue(policy.getStringExtra("URL").endsWith("/m/pms/privacy/index.html"));
    }
}
