/*
 * Hosts an H5 page in a WebView that is built at runtime and placed into a frame layout, following
 * the base title activity's steps: init reads the intent extras and URL flags, findViews creates
 * the WebView, and initViewData sets up settings, clients, the download listener and bridge
 * registration before the first load. Before a load, and on each resume after the first, session
 * cookies are replaced with the app's network cookie headers. They are removed again on finish and
 * when back leaves the page. Back presses first walk the WebView history. File chooser requests
 * from the page go through startActivityForResult, and the stored callback is answered with the
 * picked URIs or an empty result.
 */
package com.talreren.common.web.h5;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.sdk.CookieManager;
import com.talreren.base.frame.activity.BaseTitleActivity;
import com.talreren.base.util.StringUtils;
import com.talreren.common.R;
import com.talreren.common.framework.device.DeviceInfoManager;
import com.talreren.common.framework.service_loader.ZALoaderCache;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.common.web.h5.js_bridge.IBridge;
import com.talreren.common.web.h5.js_bridge.ZAJsBridge;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;

import java.util.Iterator;
import java.util.Set;

/**
 * H5 WebView基类
 */
public class BaseWebkitActivity extends BaseTitleActivity {

    /**
     * 进入页面的URL
     */
    protected String url;
    /**
     * 进入时候传入的Title
     */
    public String title;
    /**
     * 为true时不使用WebView返回的标题
     */
    protected boolean isInterruptTitleFromClient = false;

    /**
     * Container from the layout; the WebView is inserted at child index 0, so it is drawn beneath
     * any sibling views declared in the layout.
     */
    public FrameLayout frameLayout;
    /**
     * Stays null if construction in findViews throws, and is reset to null in onDestroy; startLoad
     * and onBackPressed check for null because of this.
     */
    protected WebView webView;

    /**
     * Last dark-font state applied; starts false, so a first call of statusBarDarkFont(false) does
     * no work.
     */
    private boolean isStatusBarDarkFont;

    public ImmersionBar mImmersionBar;

    /**
     * URL参数fullscreen为true时隐藏标题栏
     */
    public static final String PARAM_FULLSCREEN = "fullscreen";

    // 为true时返回键优先让WebView后退
    protected boolean shouldInterceptGoBack = true;
    /**
     * False when the URL contains "disableBack=1"; the title bar back icon is hidden and
     * onBackPressed swallows back once the WebView history is used up.
     */
    private boolean mCanBack = true;
    /**
     * True when the URL contains "backSameAsBackKey=1"; the title bar left button then runs
     * onBackPressed, so it also walks the WebView history.
     */
    private boolean backSameAsBackKey = false;

    @Override
    public void bindListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_html;
    }

    @Override
    protected boolean isImmersionBarEnable() {
        return false;
    }

    /**
     * Subclasses return false to skip both the cookie sync before loads and the cookie removal on
     * finish and back.
     */
    protected boolean isNeedPutCookie2Request() {
        return true;
    }

    //首次onResume时不重复同步cookie
    private boolean isFirstLoad = true;

    @Override
    protected void onResume() {
        // The first resume is skipped because startLoad already synchronized cookies for the
        // initial load; later resumes re-sync for the latest loaded url.
        super.onResume();
        if (!isFirstLoad)
            synchronizeCookie(url);
        isFirstLoad = false;
    }

    @Override
    public void init() {
        // Keys match those written by start(); title may be null when the caller passed none.
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("title");
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(isKeyboardEnable())
                .init();

        if (!TextUtils.isEmpty(url)) {
            boolean fullscreen = false;
            Uri uri = Uri.parse(url);
            try {
                // getBooleanQueryParameter reads "false" or "0" as false and any other present
                // value as true, so "?fullscreen=1" hides the title bar; non-hierarchical URIs
                // throw, hence the catch.
                fullscreen = uri.getBooleanQueryParameter(PARAM_FULLSCREEN, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fullscreen) {
                setTitleBarVisible(false);
            }
            // Plain substring tests, so the text matches anywhere in the URL, not only as its own
            // query parameter.
            mCanBack = !url.contains("disableBack=1");
            backSameAsBackKey = url.contains("backSameAsBackKey=1");
        }
    }

    public void setBackSameAsBackKey() {
        getBaseTitleBar().setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 动态控制沉浸式状态栏字体颜色
     *
     * @param isFont 是否深色字体
     */
    public void statusBarDarkFont(boolean isFont) {
        if (isStatusBarDarkFont == isFont) return;
        if (isFont) {
            mImmersionBar.statusBarDarkFont(true, 0.2f)  //不支持深色字体时状态栏变暗的透明度
                    .init();
        } else {
            mImmersionBar.statusBarDarkFont(false).init();
        }
        isStatusBarDarkFont = isFont;
    }

    /**
     * 没有传入URL时拦截
     */
    @Override
    protected boolean isIntercept() {
        // True when the URL extra is absent or empty.
        return StringUtils.isEmpty(getIntent().getStringExtra("URL"));
    }

    @Override
    public void findViews() {
        frameLayout = (FrameLayout) find(R.id.webview_layout);
        try {
            // Construction can throw; the error message is reported under the "webview_error" key
            // and the activity closes.
            webView = new WebView(this);
        } catch (Exception e) {
            UnifiedStatisticsReporter.createReport()
                    .setResourceKey("webview_error")
                    .setAccessPoint(1)
                    .setExtString1(e.getMessage())
                    .reportNow();
            e.printStackTrace();
            // super.finish bypasses this class's finish override, so the cookie removal in it does
            // not run on this path.
            super.finish();
            return;
        }
        frameLayout.addView(webView, 0);
    }

    @Override
    public void initViewData() {
        if (!mCanBack) {
            getBaseTitleBar().hideLeftImage();
        }
        if (backSameAsBackKey) {
            setBackSameAsBackKey();
        }
        // Defaults to true, the same default start() writes when no flag is given.
        shouldInterceptGoBack = getIntent().getBooleanExtra("intercept_go_back", true);
        //滚动条设置成外部覆盖模式
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The device UA info is appended to the default user agent, separated by one space.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + DeviceInfoManager.getInstance().getUAInfo(null, false));
        //允许加载https与http混合内容
        if (!ZANetwork.getConfig().isHttps() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Clients come from overridable factory methods, so subclasses can swap in their own.
        webView.setWebChromeClient(setWebChromeClient());
        webView.setWebViewClient(setWebViewClient());
        //设置下载监听
        webView.setDownloadListener(new WebViewDownLoadListener());
        //js注入
        Set<Class<IBridge>> sets = ZALoaderCache.getBridge();
        if (!sets.isEmpty()) {
            for (Class<IBridge> clz : sets) {
                ZAJsBridge.register("ui", clz);
            }
        }
        // Runs last, so settings, clients and bridges are in place before the first request.
        autoLoad();
    }

    /**
     * Hook for subclasses to change or defer the initial load.
     */
    protected void autoLoad() {
        startLoad(url);
    }

    protected void startLoad(String url) {
        // Stored so later resumes sync cookies for the most recently loaded url.
        this.url = url;
        if (isNeedPutCookie2Request()) {
            // Cookies are written before loadUrl so the first request can carry them.
            synchronizeCookie(url);
        }
        if (webView != null)
            webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (mImmersionBar != null) {
            mImmersionBar = null;
        }

        try {
            if (webView != null) {
                webView.clearFocus();
                webView.destroyDrawingCache();
                // The WebView is detached from its parent before destroy; the whole teardown sits
                // in a try so a failure still reaches super.onDestroy.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        //退出时清理Cookies信息
        if (isNeedPutCookie2Request()) {
            clearCookie();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // WebView能后退时先让WebView后退
        if (shouldInterceptGoBack && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // When mCanBack is false, back does nothing once history is used up and the cookies are
        // kept.
        if (mCanBack && isNeedPutCookie2Request()) {
            clearCookie();
        }
        if (mCanBack)
            super.onBackPressed();
    }

    protected void clearCookie() {
        // Before API 21, CookieSyncManager must be created before the cookie manager is used.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Only session cookies, those without an expiry, are removed; persistent cookies stay.
        cookieManager.removeSessionCookie();
    }

    /**
     * Returns a fresh client on each call.
     */
    protected WebChromeClient setWebChromeClient() {
        return new CustomWebChromeClient();
    }

    protected WebViewClient setWebViewClient() {
        return new CustomWebViewClient();
    }

    public class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A non-empty page title wins unless isInterruptTitleFromClient is set; an empty one
            // falls back to the intent title only when the network type is not -1.
            if (!TextUtils.isEmpty(title)) {
                if (!isInterruptTitleFromClient)
                    setTitle(title);
            } else {
                //有网络时使用传入的标题
                if (DeviceInfoManager.getInstance().getNetworkType() != -1 && !isInterruptTitleFromClient) {
                    setTitle(BaseWebkitActivity.this.title);
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Replaces any earlier pending callback; it is answered later through
            // onActivityResult, or right away below if no chooser exists.
            mUploadCallbackAboveLollipop = filePathCallback;
            try {
                startActivityForResult(fileChooserParams.createIntent(), FLAG_REQUEST_FILE);
            } catch (ActivityNotFoundException e) {
                // With no activity to pick files, the page gets an empty array so its request does
                // not stay pending; returning true means this class owns the callback.
                onPermissionFail();
            }
            return true;
        }
    }

    public class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            onUrlChange(url);
            // Any scheme besides http, https, about, file and data goes to an external ACTION_VIEW
            // activity, e.g. a mailto: link; a launch failure is only printed and still returns
            // true, so the WebView never loads that URL.
            if (url != null && !url.startsWith("http://") && !url.startsWith("https://")
                    && !url.startsWith("about:") && !url.startsWith("file:") && !url.startsWith("data:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Web URLs are loaded in this same WebView instead of leaving the app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view != null && !TextUtils.isEmpty(view.getTitle()) && !isInterruptTitleFromClient) {
                setTitle(view.getTitle());
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            onUrlChange(url);
        }
    }

    private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overloads fill in defaults: no title and history interception on.
     */
    public static void start(Context context, String url) {
        start(context, url, null);
    }

    public static void start(Context context, String url, String title) {
        start(context, url, title, true);
    }

    public static void start(Context context, String url, String title, boolean intercept_go_back) {
        // Always launches BaseWebkitActivity itself, not a subclass.
        Intent intent = new Intent(context, BaseWebkitActivity.class);
        intent.putExtra("URL", url);
        // The title extra is left out when null, so init reads null for it.
        if (title != null)
            intent.putExtra("title", title);
        intent.putExtra("intercept_go_back", intercept_go_back);
        context.startActivity(intent);
    }

    /**
     * 同步Cookie信息到WebView
     *
     * @return WebView中是否已有该URL的Cookie
     */
    public boolean synchronizeCookie(String url) {
        // An empty url returns false without touching cookies.
        if (TextUtils.isEmpty(url)) return false;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are cleared first, then each app header is set with a fixed domain and
        // root path; the result says whether getCookie now finds any cookie for url.
        cookieManager.removeSessionCookie();
        Iterator iterator = com.talreren.common.framework.network.CookieManager.getHeaderList().iterator();
        while (iterator.hasNext()) {
            String header = (String) iterator.next();
            cookieManager.setCookie(url, header + "; domain=heartlink.example; path=/");
        }
        String value = cookieManager.getCookie(url);
        return !TextUtils.isEmpty(value);
    }

    public void onAtyResult(Intent data, Uri uri) {
        // No pending chooser callback means there is nothing to deliver.
        if (mUploadCallback == null && mUploadCallbackAboveLollipop == null) {
            return;
        }
        final Uri result = data == null ? null : data.getData();
        // The array callback takes precedence when both are set.
        if (mUploadCallbackAboveLollipop != null) {
            onActivityResultAboveL(data, uri);
        } else if (mUploadCallback != null) {
            mUploadCallback.onReceiveValue(uri);
            mUploadCallback = null;
        }
    }

    public void onPermissionFail() {
        // Cancel path: the array callback gets an empty array, the single one gets null, and each
        // is cleared so no later result is delivered twice.
        if (mUploadCallback == null && mUploadCallbackAboveLollipop == null) {
            return;
        }
        if (mUploadCallbackAboveLollipop != null) {
            mUploadCallbackAboveLollipop.onReceiveValue(new Uri[0]);
            mUploadCallbackAboveLollipop = null;
        } else if (mUploadCallback != null) {
            mUploadCallback.onReceiveValue(null);
            mUploadCallback = null;
        }
    }

    private ValueCallback<Uri> mUploadCallback;
    private ValueCallback<Uri[]> mUploadCallbackAboveLollipop;
    /**
     * Request code that ties onActivityResult back to the chooser launch in onShowFileChooser.
     */
    private static final int FLAG_REQUEST_FILE = 0x101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the base class; RESULT_OK without data counts as a
        // cancel.
        if (requestCode == FLAG_REQUEST_FILE) {
            if (resultCode == RESULT_OK && data != null) {
                onAtyResult(data, null);
            } else {
                onPermissionFail();
            }
        }
    }

    private void onActivityResultAboveL(Intent intent, Uri uri) {
        Uri[] results = null;
        // A null intent yields just the passed uri, which may itself be null.
        if (intent == null) {
            results = new Uri[]{uri};
        } else {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // A multi-select fills one slot per clip item, e.g. three picked files give three
            // URIs.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // When the intent also has a data string, that single URI replaces the clip list;
            // otherwise the passed uri is used if present.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            } else if (uri != null) {
                results = new Uri[]{uri};
            }
        }
        // Nothing found becomes an empty array rather than null, e.g. an intent with no data and
        // no clip items.
        if (results == null) {
            results = new Uri[0];
        }
        // The callback is answered once and then cleared, so another chooser request can start
        // fresh.
        mUploadCallbackAboveLollipop.onReceiveValue(results);
        mUploadCallbackAboveLollipop = null;
    }

    /**
     * Hook called from shouldOverrideUrlLoading and onLoadResource; the base version only logs the
     * url.
     */
    public void onUrlChange(String url) {
        LogUtils.i("[onUrlChange] url:" + url);
    }

}
