package com.talreren.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.talreren.common.web.h5.BaseHtmlActivity;
import com.tencent.smtt.sdk.WebView;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.R;

import org.junit.Test;

/**
 * Job M: from the guide screen the agreement page opens in BaseHtmlActivity, which loads its address; the page's
 * zajsbridge calls reach BridgeImpl (found through META-INF/services): setTitle changes the title, showToast shows
 * the toast.
 */
public class WebPageTest extends ServerTestBase {

    @Test
    public void agreementPageLoadsAndItsBridgeCallsRun() {
        host.launch();
        host.click(R.id.btn_agree);
        host.waitUntil(() -> false, 500);
        TextView protocol = host.find(R.id.tv_protocol);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        assertTrue(host.waitUntil(() -> host.current() instanceof BaseHtmlActivity, 10000));
        BaseHtmlActivity page = (BaseHtmlActivity) host.current();
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.webview_layout)).getChildAt(0);
        String loaded = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        assertTrue(loaded.endsWith("/m/pms/agreement/index.html"));

        call(web, "setTitle", "{\"title\":\"Terms\"}");
        call(web, "showToast", "{\"content\":\"Read me\"}");
        assertTrue(host.visibleTexts().contains("Terms"));
        assertEquals("Read me", host.lastToast());
    }

    private static void call(WebView web, String method, String p) {
        web.getWebViewClient().shouldOverrideUrlLoading(web, "zajsbridge://call/ui/" + method + "?p=" + Uri.encode(p));
    }
}
