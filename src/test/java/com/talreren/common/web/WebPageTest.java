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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Job M: from the guide screen the agreement page opens in BaseHtmlActivity, which loads its address; the page's
 * zajsbridge calls reach BridgeImpl (found through META-INF/services): setTitle changes the title, showToast shows
 * the toast; the server replacement serves the page the activity loads. clientAjaxGET answers the page's callback
 * with the API's data as JSON text, openUrl opens another page, closeWebview closes it.
 */
public class WebPageTest extends ServerTestBase {

    @Test
    public void agreementPageLoadsAndItsBridgeCallsRun() throws Exception {
        host.launch();
        host.click(R.id.btn_agree);
        host.waitUntil(() -> false, 500);
        TextView protocol = host.find(R.id.tv_protocol);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        assertTrue(host.waitUntil(() -> host.current() instanceof BaseHtmlActivity, 10000));
        BaseHtmlActivity page = (BaseHtmlActivity) host.current();
        WebView web = webOf(page);
        String loaded = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        URL address = new URL(loaded);
        assertTrue(served(address).contains("<title>User agreement</title>"));

        call(web, "setTitle", "{\"title\":\"Terms\"}");
        call(web, "showToast", "{\"content\":\"Read me\"}");
        assertTrue(host.visibleTexts().contains("Terms"));
        assertEquals("Read me", host.lastToast());

        call(web, "clientAjaxGET", "{\"url\":\"http://api.server.example/member/setup/aboutUs\",\"__callbackName\":\"got\"}");
        assertTrue(host.waitUntil(() -> String.valueOf(shadowOf((android.webkit.WebView) web.getView())
                .getLastEvaluatedJavascript()).matches("got\\(.*privacyPolicy.*\\);"), 10000));
        String script = shadowOf((android.webkit.WebView) web.getView()).getLastEvaluatedJavascript();
        String data = new org.json.JSONObject(script.substring(4, script.length() - 2)).getString("data");
        assertTrue("the page gets the data as JSON: " + data, data.contains("\"privacyPolicy\":\"https://pages.example/m/pms/privacy/index.html\""));
        call(web, "openUrl", "{\"URL\":\"" + Uri.encode(loaded.replace("agreement", "privacy")) + "\",\"target\":\"_blank\"}");
        assertTrue(host.waitUntil(() -> host.current() != page && host.current() instanceof BaseHtmlActivity, 10000));
        BaseHtmlActivity privacy = (BaseHtmlActivity) host.current();
        call(webOf(privacy), "closeWebview", "{}");
        assertTrue(host.waitUntil(() -> privacy.isFinishing() && host.current() == page, 10000));
    }

    private static WebView webOf(BaseHtmlActivity page) {
        return (WebView) ((FrameLayout) page.findViewById(R.id.webview_layout)).getChildAt(0);
    }

    /** What the server replacement answers for the page's address, on its host, as the proxy sends it there. */
    private static String served(URL address) throws Exception {
        try (InputStream in = new URL("http", address.getHost(), address.getFile()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void call(WebView web, String method, String p) {
        web.getWebViewClient().shouldOverrideUrlLoading(web, "zajsbridge://call/ui/" + method + "?p=" + Uri.encode(p));
    }
}
