/*
 * Lets a WebView fetch its static resources through OkHttp, whose DNS resolver asks DnsManager for
 * addresses first and falls back to system DNS, reporting each lookup to the unified statistics
 * reporter. Both shouldInterceptRequest overloads reduce a request to a scheme and URL and hand
 * them to interceptRequest. interceptRequest handles only http(s) URLs that look like HTML, CSS,
 * JS or common image files, and returns a WebResourceResponse that streams the body. For anything
 * else, or on failure, it returns null, and the WebView loads the resource itself. checkDns is a
 * separate probe: it resolves the H5 host through system DNS inside a UseCase and reports
 * failures.
 */
package com.talreren.common.web.httpdns;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.talreren.base.util.CollectionUtils;
import com.talreren.common.framework.network.dns.DnsManager;
import com.talreren.common.framework.use_case.UseCase;
import com.talreren.common.framework.use_case.UseCaseUtil;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDnsWebViewManager {
    private static final String H5_HOSTNAME = "h5.example";
    /**
     * Every request intercepted by this instance goes through this one client. Each lookup is
     * reported at level 1, and Gson is used only to turn the address list into report text.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    List<InetAddress> inetAddressList = DnsManager.getInstance().getIPByName(hostname);
                    // Addresses from DnsManager are used only when it returns a non-empty list.
                    if (CollectionUtils.isNotEmpty(inetAddressList)) {
                        report("hostname:" + hostname + " http dns:" + new Gson().toJson(inetAddressList));
                        return inetAddressList;
                    }
                    //如果Httpdns 服务返回的IP地址列表为空，通过local DNS进行域名解析
                    List<InetAddress> systemList = Dns.SYSTEM.lookup(hostname);
                    report("hostname:" + hostname + " SYSTEM.lookup dns:" + new Gson().toJson(systemList));
                    return systemList;
                }
            })
            .build();


    /**
     * 拦截请求
     * 只拦截GET请求，通过 okhttp 加载图片、js、css或者html 等资源
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only GET requests are fetched here. Other methods, or a request without a URL, return
        // null, so the WebView handles them normally.
        if (request != null && request.getUrl() != null) {
            String method = request.getMethod();
            if (method.equalsIgnoreCase("get"))
            {
                String scheme = request.getUrl().getScheme().trim();
                String url = request.getUrl().toString();
                return interceptRequest(scheme, url);
            }
        }
        return null;
    }

    /**
     * 拦截请求
     * 通过 okhttp 加载图片、js、css或者html 等资源
     */
    public WebResourceResponse shouldInterceptRequest(String s, WebView view, String ss) {
        if (!TextUtils.isEmpty(s) && Uri.parse(s).getScheme() != null) {
            String scheme = Uri.parse(s).getScheme().trim();
            return interceptRequest(scheme, s);
        }
        return null;
    }

    private WebResourceResponse interceptRequest(String scheme, String url) {
        // This suffix test decides whether to intercept, and the branches below pick the MIME type
        // from the same suffixes. .css and .html? may appear anywhere in the URL, so a.css?v=2
        // qualifies. The other types must end the URL, so b.png?v=2 is left to the WebView.
        if ((scheme.equalsIgnoreCase("http")
                || scheme.equalsIgnoreCase("https"))
                && (url.contains(".css")
                || url.endsWith(".png")
                || url.endsWith(".jpg")
                || url.endsWith(".gif")
                || url.endsWith(".ico")
                || url.endsWith(".html")
                || url.contains(".html?")
                || url.endsWith(".js"))) {
            try {
                // execute() blocks the calling thread until the response arrives.
                Request request = new Request.Builder().url(url).get().build();
                Response response = mOkHttpClient.newCall(request).execute();
                if (response.isSuccessful() && response.body() != null) {
                    InputStream inputStream = response.body().byteStream();
                    // Branch order matters: HTML is checked before CSS, so page.html?x=.css is
                    // served as text/html. Each branch labels the stream UTF-8.
                    if (url.endsWith(".html") || url.contains(".html?")) {
                        return new WebResourceResponse("text/html", "UTF-8", inputStream);
                    } else if (url.contains(".css")) {
                        return new WebResourceResponse("text/css", "UTF-8", inputStream);
                    } else if (url.endsWith(".png")) {
                        return new WebResourceResponse("image/png", "UTF-8", inputStream);
                    } else if (url.endsWith(".jpg")) {
                        return new WebResourceResponse("image/jpg", "UTF-8", inputStream);
                    } else if (url.endsWith(".gif")) {
                        return new WebResourceResponse("image/gif", "UTF-8", inputStream);
                    } else if (url.endsWith(".ico")) {
                        return new WebResourceResponse("image/*", "UTF-8", inputStream);
                    } else if (url.endsWith(".js")) {
                        return new WebResourceResponse("text/javascript", "UTF-8", inputStream);
                    }
                }
                // Reached when the response was unsuccessful or had no body; the response is
                // closed and null is returned.
                response.close();
            } catch (Exception e) {
                // Network and URL errors are reported at level 2, and the WebView falls back to
                // loading the resource itself.
                report("21  Exception " + e.getMessage(), 2);
                e.printStackTrace();
            }
        }
        return null;
    }

    private static void report(String resourceKey) {
        report(resourceKey, 1);
    }

    /**
     * level becomes the access point. This class uses 1 for DNS results, 2 for fetch errors and 3
     * for failed H5 host checks.
     */
    private static void report(String resourceKey, int level) {
        UnifiedStatisticsReporter.createReport()
                .setResourceKey("H5日志")
                .setAccessPoint(level)
                .setExtString1(resourceKey)
                .reportNow();
    }

    /**
     * 检测一下H5域名解析
     */
    public static void checkDns() {

        // The UseCase always returns null; only the reports it sends matter.
        UseCaseUtil.with().exe(new UseCase<String>() {
            @Override
            public String exe() {
                try {
                    List<InetAddress> list = Dns.SYSTEM.lookup(H5_HOSTNAME);
                    // An empty result is reported at level 3, the same level as an
                    // UnknownHostException.
                    if (CollectionUtils.isEmpty(list)) {
                        report(H5_HOSTNAME + " UnknownHostException:get host ip is null", 3);
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    report(H5_HOSTNAME + " UnknownHostException:" + e.toString(), 3);
                }
                return null;
            }
        }).callback();
    }
}
