/*
 * Hosts a web page in a WebView, taking the address from the "URL" intent extra, and wires app
 * cookies, a native JS bridge, photo upload and local broadcasts into it. init reads the URL and
 * its query flags and registers the broadcast receiver. findViews creates the WebView, and
 * initViewData configures it and its clients before autoLoad calls startLoad. A page's
 * file-chooser request stores a ValueCallback and shows a camera/album dialog; onActivityResult or
 * onRequestPermissionsResult later sends a value back and nulls that callback. Bridge calls caught
 * by the WebViewClient may leave a Callback in mAsyncCallback, which h5Receiver answers once on a
 * matching broadcast.
 */
package com.talreren.common.web.h5;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talreren.album.internal.entity.CaptureStrategy;
import com.talreren.album.internal.utils.MediaStoreCompat;
import com.talreren.base.frame.activity.BaseTitleActivity;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.util.StringUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.common.R;
import com.talreren.common.framework.device.DeviceInfoManager;
import com.talreren.common.framework.service_loader.ZALoaderCache;
import com.talreren.common.iprovider.ICommonProvider;
import com.talreren.common.media_manager.manager.MediaManager;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.common.utils.Base64Utils;
import com.talreren.common.utils.DetachableClickListener;
import com.talreren.common.web.h5.js_bridge.BridgeImpl;
import com.talreren.common.web.h5.js_bridge.IBridge;
import com.talreren.common.web.h5.js_bridge.ZAJsBridge;
import com.talreren.common.web.h5.notifier.BroadcastH5Notifier;
import com.talreren.common.web.httpdns.HttpDnsWebViewManager;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHtmlActivity extends BaseTitleActivity implements IResultListenerView {

    /**
     * Request codes used to tell the album picker (0x101 = 257), the camera capture (0x102 = 258)
     * and the permission request (0x103 = 259) apart when their results come back.
     */
    public static final int FLAG_REQUEST_ALBUM = 0x101;
    private static final int FLAG_REQUEST_CAMERA = 0x102;
    private static final String TAG = "BaseHtmlActivity";
    private static final String JS_INTERFACE_NAME = "ZAJsBridge";
    private static final int PERMISSIONS_REQUEST_CODE = 0x103;
    public static final String PARAM_FULLSCREEN = "fullscreen";
    public FrameLayout frameLayout;
    /**
     * Holds at most one pending bridge callback, set when ZAJsBridge.callJava returns a Callback.
     * A newer one replaces an unanswered older one. h5Receiver answers it and sets it back to
     * null.
     */
    public com.talreren.common.web.h5.js_bridge.Callback mAsyncCallback;
    public ImmersionBar mImmersionBar;
    public String title;
    protected WebView webView;
    protected String url;
    /**
     * URI of the photo from the last showCamera call. onActivityResult passes it to both result
     * handlers as the fallback image.
     */
    protected Uri imageUri;
    /**
     * Lets onResume skip the cookie sync on the first resume, because startLoad has already synced
     * for the first load.
     */
    private boolean isFirstLoad = true;
    /**
     * When true, the back key walks the page's web history before leaving. initViewData overwrites
     * it from the "intercept_go_back" extra, and saveWebViewCloseState clears it.
     */
    protected boolean shouldInterceptGoBack = true;
    /**
     * Set to false when the URL contains "disableBack=1". The title bar's left image is then
     * hidden, and back does nothing once web history is used up.
     */
    private boolean mCanBack = true;
    private boolean backSameAsBackKey = false;
    /**
     * Only one of the two upload callbacks is set, depending on which chooser hook the WebView
     * called. Every result path checks the array form first.
     */
    private ValueCallback<Uri> mUploadCallback;
    private ValueCallback<Uri[]> mUploadCallbackAboveLollipop;
    /**
     * Created lazily by createDialog and reused for every later chooser request.
     */
    private AlertDialog mDialog;
    private MediaStoreCompat mMediaStoreCompat;
    private DetachableClickListener cancelClickListener;
    private DetachableClickListener positiveClickListener;
    private DetachableClickListener negativeClickListener;
    private HttpDnsWebViewManager mHttpDnsWebViewManager;
    private OnActivityResultListener onActivityResultListener;
    /**
     * 外部是否拦截修改h5页面的标题
     */
    protected boolean isInterruptTitleFromClient = false;

    /**
     * 外部是否需要拦截修改h5页面的标题
     */
    public void setInterruptTitleFromClient(boolean isInterceptTitleFromJsBridge) {
        // When true, onPageFinished and onReceivedTitle leave the title bar unchanged, so outside
        // code can set the title itself.
        isInterruptTitleFromClient = isInterceptTitleFromJsBridge;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_html;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes push the app's cookie headers into the WebView store again; the first
        // resume skips this.
        if (!isFirstLoad) {
            synchronizeCookie(url);
        }
        isFirstLoad = false;
    }

    @Override
    public void init() {
        // Either value may be null. isIntercept reports true when the URL is missing or empty.
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("title");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pay_result_to_h5");
        intentFilter.addAction("broadcast_to_h5");
        intentFilter.addAction("upload_img_success");
        // Registered here and unregistered in onDestroy, so it only lives as long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(h5Receiver, intentFilter);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .keyboardEnable(isKeyboardEnable())
                .init();
        mHttpDnsWebViewManager = new HttpDnsWebViewManager();
        if (!TextUtils.isEmpty(url)) {
            boolean fullscreen = false;
            Uri parse = Uri.parse(url);
            // getBooleanQueryParameter throws on an opaque URI such as "tel:123", so the flag then
            // stays false. It counts "false" or "0" as false and any other value as true:
            // "?fullscreen=1" hides the title bar, "?fullscreen=0" keeps it.
            try {
                fullscreen = parse.getBooleanQueryParameter(PARAM_FULLSCREEN, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fullscreen) {
                setTitleBarVisible(false);
            }
            // Plain substring matches anywhere in the URL, including the fragment, not parsed
            // query parameters.
            mCanBack = !url.contains("disableBack=1");
            backSameAsBackKey = url.contains("backSameAsBackKey=1");
        }
    }

    /**
     * Points the title bar's left button at onBackPressed, so it walks web history first, just
     * like the hardware back key.
     */
    public void setBackSameAsBackKey() {
        getBaseTitleBar().setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * 状态栏是否是DarkFont
     */
    private boolean isStatusBarDarkFont;

    /**
     * Returns early when the font mode is unchanged, so ImmersionBar is not reinitialised for
     * nothing. The field starts as false, so the first call with false also does nothing.
     */
    public void statusBarDarkFont(boolean isDarkFont) {
        if (isStatusBarDarkFont == isDarkFont) {
            return;
        }
        if (isDarkFont) {
            mImmersionBar.statusBarDarkFont(true, 0.2f).init();
        } else {
            mImmersionBar.statusBarDarkFont(false).init();
        }
        isStatusBarDarkFont = isDarkFont;
    }

    @Override
    protected boolean isIntercept() {
        // True whenever the "URL" extra is null or empty.
        if (StringUtils.isEmpty(getIntent().getStringExtra("URL"))) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isImmersionBarEnable() {
        return true;
    }

    /**
     * 判断url，是否将cookie传递至url中
     */
    protected boolean isNeedPutCookie2Request() {
        return true;
    }


    @Override
    public void findViews() {
        frameLayout = (FrameLayout) find(R.id.webview_layout);
        // WebView construction can throw. The failure is reported under "webview_error" and the
        // activity ends through super.finish, which skips this class's finish and its cookie
        // clearing.
        try {
            webView = new WebView(this);
        } catch (Exception e) {
            UnifiedStatisticsReporter.createReport().setResourceKey("webview_error")
                    .setAccessPoint(1).setExtString1(e.getMessage())
                    .reportNow();
            e.printStackTrace();
            super.finish();
            return;
        }
        // Index 0 puts the WebView beneath any other children already in webview_layout.
        frameLayout.addView(webView, 0);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {
        // webView is null when findViews failed, so no setup or load is tried.
        if (webView == null) {
            return;
        }
        getBaseTitleBar().getTitleTv().getPaint().setFakeBoldText(true);
        getBaseTitleBar().getTitleTv().setTextColor(ContextCompat.getColor(this, R.color.color_222222));
        if (!this.mCanBack) {
            getBaseTitleBar().hideLeftImage();
        }
        if (backSameAsBackKey) {
            setBackSameAsBackKey();
        }
        // Defaults to true when the activity was started without the extra.
        shouldInterceptGoBack = getIntent().getBooleanExtra("intercept_go_back", true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadWithOverviewMode(true);//加载完之后缩放到屏幕适当的大小
        webView.getSettings().setUseWideViewPort(true);//加载完之后缩放到屏幕适当的大小
        webView.getSettings().setSavePassword(false);//不保存密码
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);//是否支持从网络获取图片
        webView.getSettings().setDomStorageEnabled(true);//开启本地存储功能
        // Appends the device UA info to the WebView's own user agent string, so pages receive
        // both.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + DeviceInfoManager.getInstance().getUAInfo(null, false));
        // Only applies when the network config is not HTTPS. Mixed content mode 0 lets HTTPS pages
        // load HTTP subresources.
        if (!ZANetwork.getConfig().isHttps() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0: 始终允许混合内容
            webView.getSettings().setMixedContentMode(0);
        }
        // Subclasses return an object and a name to expose to page scripts. The default null adds
        // nothing.
        JavascriptInterface ji = addJavascriptInterface();
        if (ji != null) {
            webView.addJavascriptInterface(ji.object, ji.interfaceName);
        }
        WebView.setWebContentsDebuggingEnabled(false);/*仅用于调试,测试完需改为false*/
        webView.setWebChromeClient(setWebChromeClient());
        webView.setWebViewClient(setWebViewClient());
        webView.setDownloadListener(new WebViewDownLoadListener());
        // Each bridge class found by ZALoaderCache is registered with ZAJsBridge under "ui". The
        // registration is static and is repeated every time this activity is set up.
        Set<Class<IBridge>> bridge = ZALoaderCache.getBridge();
        if (!bridge.isEmpty()) {
            for (Class<IBridge> bridgeClass : bridge) {
                ZAJsBridge.register("ui", bridgeClass);
            }
        }
        // Runs last, so the settings, clients and bridges are all in place before the first
        // request.
        autoLoad();
    }

    protected void autoLoad() {
        startLoad(url);
    }

    /**
     * Stores the address first, so later onResume syncs and the isXiaoKefu checks in
     * shouldInterceptRequest use it.
     */
    protected void startLoad(String url) {
        this.url = url;
        if (isNeedPutCookie2Request()) {
            synchronizeCookie(url);
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    protected JavascriptInterface addJavascriptInterface() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // The reference is only dropped; no ImmersionBar teardown is called here.
        if (mImmersionBar != null) {
            mImmersionBar = null;
        }
        try {
            // Removes the view from its parent before clearing and destroying it. Exceptions are
            // caught, so the dialog and receiver cleanup below still runs.
            if (webView != null) {
                webView.clearFocus();
                webView.destroyDrawingCache();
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

        // The listeners exist only if createDialog ran, which is also the only way mDialog gets
        // set.
        if (mDialog != null) {
            if (cancelClickListener != null)
                cancelClickListener.clearOnDetach(mDialog);
            if (positiveClickListener != null)
                positiveClickListener.clearOnDetach(mDialog);
            if (negativeClickListener != null)
                negativeClickListener.clearOnDetach(mDialog);
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(h5Receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // Clears the global MediaManager upload listener after the base class has finished
        // destroying.
        MediaManager.getInstance().setIMediaUploadTaskListener(null);
    }

    @Override
    public void finish() {

        // Removes session cookies on every normal finish when cookie syncing is enabled.
        if (isNeedPutCookie2Request()) {
            clearCookie();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // If the page went from A to B, the first back press returns to A. A later press with no
        // history left falls through to the checks below.
        if (shouldInterceptGoBack && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }

        // When mCanBack is false, the back press is ignored and cookies are left in place.
        if (mCanBack && isNeedPutCookie2Request()) {
            clearCookie();
        }
        if (mCanBack) {
            super.onBackPressed();
        }

    }

    protected void clearCookie() {
        // Before Lollipop, CookieSyncManager must exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes only session cookies; persistent cookies stay in the store.
        cookieManager.removeSessionCookie();
    }

    /**
     * After this call, back leaves the activity at once instead of walking web history.
     */
    public void saveWebViewCloseState() {
        shouldInterceptGoBack = false;
    }

    /**
     * True only for URLs starting with one of two fixed prefixes. shouldInterceptRequest uses it
     * to bypass the HTTP DNS manager.
     */
    private boolean isXiaoKefu() {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://s.appurls.cn") || url.startsWith("https://kefu.appurls.cn/"));
    }

    /**
     * Overridable factory; subclasses can return their own WebChromeClient, and initViewData
     * installs whatever is returned.
     */
    protected WebChromeClient setWebChromeClient() {
        return new CustomWebChromeClient();
    }

    /**
     * Overridable factory for the WebViewClient, installed in initViewData.
     */
    protected WebViewClient setWebViewClient() {
        return new CustomWebViewClient();
    }

    /**
     * 启动该Activity的入口
     */
    public static void start(Context activity, String url) {
        start(activity, url, null);
    }

    public static void start(Context activity, String url, String title) {
        start(activity, url, title, true);
    }

    /**
     * A null title is not put in the intent, so init reads null. onReceivedTitle uses that title
     * as a fallback.
     */
    public static void start(Context activity, String url, String title, boolean interceptGoBack) {
        Intent intent = new Intent(activity, BaseHtmlActivity.class);
        intent.putExtra("URL", url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.putExtra("intercept_go_back", interceptGoBack);
        activity.startActivity(intent);
    }

    /**
     * 把cookie信息同步到 webview
     */
    public boolean synchronizeCookie(String url) {
        // Returns false for an empty URL without touching the cookie store.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are wiped first, then each app cookie header is written for this URL
        // with a fixed domain attribute and path=/ added. For example, "token=abc" is stored as
        // "token=abc; domain=…; path=/".
        cookieManager.removeSessionCookie();
        for (String cookie : com.talreren.common.framework.network.CookieManager.getHeaderList()) {
            cookieManager.setCookie(url, cookie + "; domain=webapp.example; path=/");
        }
        // True when the store has any cookie for the URL after the writes. Persistent cookies
        // alone also make it true.
        return !TextUtils.isEmpty(cookieManager.getCookie(url));
    }

    /**
     * Shows the same dialog on every chooser request, creating it on first use.
     */
    public void onFileChooseDispatch() {
        if (mDialog != null) {
            mDialog.show();
        } else {
            createDialog();
            mDialog.show();
        }
    }

    private void createDialog() {
        // Cancelling (back or tapping outside) goes to onPermissionFail, so the page's pending
        // chooser callback still gets an empty answer.
        cancelClickListener = DetachableClickListener.wrap(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onPermissionFail();
            }
        });

        // "Take photo" checks permissions before the camera opens; "Album" opens the picker
        // directly.
        positiveClickListener = DetachableClickListener.wrap(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkCameraPermission();
                dialog.dismiss();
            }
        });
        negativeClickListener = DetachableClickListener.wrap(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showAblum();
                dialog.dismiss();
            }
        });

        mDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.label_select_upload_action)
                .setOnCancelListener(cancelClickListener)
                .setPositiveButton(R.string.label_take_photo, positiveClickListener)
                .setNegativeButton(R.string.label_album, negativeClickListener)
                .create();
    }

    /**
     * 拍照返回后，把图片结果回调给 web 页面
     */
    public void onAtyResult(Intent data, Uri imgUri) {

        // Does nothing when no chooser request is pending.
        if (mUploadCallback == null && mUploadCallbackAboveLollipop == null) {
            return;
        }

        Uri result = data == null || data.getData() == null ? null : data
                .getData();

        // The array callback takes priority. The single-URI callback receives the camera photo URI
        // rather than the intent's data.
        if (mUploadCallbackAboveLollipop != null) {
            onActivityResultAboveL(data, imgUri);
        } else if (mUploadCallback != null) {
            mUploadCallback.onReceiveValue(imgUri);
            mUploadCallback = null;
        }

    }

    /**
     * Answers any pending chooser with "nothing chosen": an empty array or null. The callback is
     * nulled, so a second call does nothing.
     */
    public void onPermissionFail() {
        if (mUploadCallback == null && mUploadCallbackAboveLollipop == null) {
            return;
        }

        if (mUploadCallbackAboveLollipop != null) {
            mUploadCallbackAboveLollipop.onReceiveValue(new Uri[]{});
            mUploadCallbackAboveLollipop = null;
        } else if (mUploadCallback != null) {
            mUploadCallback.onReceiveValue(null);
            mUploadCallback = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(Intent intent, Uri imgUri) {
        Uri[] results = null;
        if (intent == null) {
            results = new Uri[]{imgUri};
        } else {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            } else if (imgUri != null) {
                results = new Uri[]{imgUri};
            }
        }
        // js 方法回调
        if (results == null) {
            results = new Uri[]{};
        }
        mUploadCallbackAboveLollipop.onReceiveValue(results);
        mUploadCallbackAboveLollipop = null;
    }

    /**
     * Lets subclasses reach the base onActivityResult without this class's chooser handling.
     */
    protected void onActivityResultSuper(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result that is not OK, goes to onPermissionFail and cancels
        // a pending chooser. The external listener is notified afterwards in every case.
        if (requestCode == FLAG_REQUEST_ALBUM && resultCode == RESULT_OK) {
            onAlbumRequestResult(data, imageUri);
        } else if (requestCode == FLAG_REQUEST_CAMERA && resultCode == RESULT_OK) {
            onAtyResult(data, imageUri);
        } else {
            onPermissionFail();
        }
        if (onActivityResultListener != null) {
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onAlbumRequestResult(Intent data, Uri imgUri) {
        if (mUploadCallback == null && mUploadCallbackAboveLollipop == null) {
            return;
        }
        // For the single-URI callback, the album returns the intent's data URI, not imageUri.
        Uri result = data == null ? null : data.getData();

        if (mUploadCallbackAboveLollipop != null) {
            onActivityResultAboveL(data, imgUri);
        } else if (mUploadCallback != null) {
            mUploadCallback.onReceiveValue(result);
            mUploadCallback = null;
        }
    }

    /**
     * Does nothing below API 23, where permissions are granted at install; there
     * checkCameraPermission normally takes the showCamera path.
     */
    void requestPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // Only the first result, CAMERA, is checked. For example, grantResults [GRANTED,
                // DENIED] still opens the camera.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    showCamera();
                } else {
                    ToastUtils.toast(getContext(), R.string.label_permission_rejection);
                    onPermissionFail();
                }
                break;
        }
    }

    /**
     * Downloads are handed to an outside ACTION_VIEW handler. If no app can take them, the
     * exception is only printed.
     */
    private class WebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // onUrlChange is told about every URL before any branch is taken.
            BaseHtmlActivity.this.onUrlChange(url);
            // These schemes are opened in outside apps. An unresolved intent throws, so the catch
            // shows a "not installed" toast for the first two; a tel: failure shows nothing. The
            // method returns true either way.
            if (url.startsWith("weixin://") || url.startsWith("alipay") || url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        throw new ActivityNotFoundException();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (url.startsWith("weixin://")) {
                        ToastUtils.toast(BaseHtmlActivity.this, R.string.not_install_wechat_tips);
                    } else if (url.startsWith("alipay")) {
                        ToastUtils.toast(BaseHtmlActivity.this, R.string.not_install_alipay_tips);
                    }
                }
                return true;
            } else if (url.startsWith("zajsbridge")) {
                // Only pages on the app's own hosts (*.example) may call the native bridge.
                String pageHost = TextUtils.isEmpty(view.getUrl()) ? null : Uri.parse(view.getUrl()).getHost();
                // An empty page URL or a non-matching host consumes the bridge URL without running
                // it. The host is compared in lower case, so "A.EXAMPLE" matches.
                if (pageHost == null || !pageHost.toLowerCase().endsWith(".example")) {
                    return true;
                }
                // Only a Callback result is kept, to be answered later by h5Receiver; other
                // results are dropped.
                Object object = ZAJsBridge.callJava(view, url, BaseHtmlActivity.this);
                if (object != null && object instanceof com.talreren.common.web.h5.js_bridge.Callback) {
                    mAsyncCallback = (com.talreren.common.web.h5.js_bridge.Callback) object;
                }
                return true;
            } else if (url.startsWith("tmast:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    final PackageManager packageManager = getPackageManager();
                    final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                    if (!CollectionUtils.isEmpty(list)) {
                        startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    view.loadUrl(url);
                    return true;
                }
            } else {
                // Every other URL is loaded in this same WebView, and true stops the default
                // handling.
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Uses the page's title when it is non-empty and outside code has not taken over the
            // title.
            if (view != null && !TextUtils.isEmpty(view.getTitle()) && !isInterruptTitleFromClient) {
                setTitle(view.getTitle());
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Subresource loads are reported too, so onUrlChange fires for images and scripts, not
            // only for page changes.
            BaseHtmlActivity.this.onUrlChange(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // isXiaoKefu pages go to the string overload, which passes the activity's page URL,
            // not the request URL, to the base implementation.
            if (BaseHtmlActivity.this.isXiaoKefu()) {
                return shouldInterceptRequest(view, request.getUrl().toString());
            }
            // Otherwise the HTTP DNS manager decides. Returning null lets the WebView load the
            // request itself.
            if (mHttpDnsWebViewManager != null) {
                return mHttpDnsWebViewManager.shouldInterceptRequest(view, request);
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (BaseHtmlActivity.this.isXiaoKefu()) {
                return super.shouldInterceptRequest(view, BaseHtmlActivity.this.url);
            }
            if (mHttpDnsWebViewManager != null) {
                return mHttpDnsWebViewManager.shouldInterceptRequest(BaseHtmlActivity.this.url, view, url);
            }
            return null;
        }
    }

    public class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A non-empty title is used unless outside code has taken over the title. An empty one
            // falls back to the intent's title only when getNetworkType() is not -1.
            if (!TextUtils.isEmpty(title)) {
                if (!isInterruptTitleFromClient) {
                    setTitle(title);
                }
            } else if (DeviceInfoManager.getInstance().getNetworkType() != -1 && !isInterruptTitleFromClient) {
                setTitle(BaseHtmlActivity.this.title);
            }
        }

        /**
         * Each openFileChooser overload stores the single-URI callback and opens the same dialog.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadCallback = uploadMsg;
            onFileChooseDispatch();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            mUploadCallback = uploadMsg;
            onFileChooseDispatch();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            mUploadCallback = uploadMsg;
            onFileChooseDispatch();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means this activity must call filePathCallback later; the dialog's
            // result paths or onPermissionFail do that.
            mUploadCallbackAboveLollipop = filePathCallback;
            onFileChooseDispatch();
            return true;
        }

    }

    private BroadcastReceiver h5Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            Bundle bundle = intent.getExtras();
            // Answers the pending callback only when its isAsyncWaitingFor accepts the bundle's
            // "source" int (default -1) and the ARouter provider is found. The parsed pay result
            // is passed through.
            if (intent.getAction().equals("pay_result_to_h5")) {
                ICommonProvider iCommonProvider = (ICommonProvider) ARouter.getInstance().build("/app/provider/CommonProvider").navigation();
                if (mAsyncCallback != null && bundle != null && mAsyncCallback.isAsyncWaitingFor(bundle.getInt("source", -1)) && iCommonProvider != null) {
                    mAsyncCallback.apply(iCommonProvider.parsePayResult(bundle));
                    mAsyncCallback = null;
                }
            } else if (intent.getAction().equals("broadcast_to_h5")) {
                // Forwards the extras to the page through BroadcastH5Notifier.
                BroadcastH5Notifier.notify(webView, bundle);
            } else if (intent.getAction().equals("upload_img_success") && bundle != null) {

                // Reads the image at file_path as Base64, removes newlines, adds a
                // "data:image/jpg;base64," prefix, and sends it as base64Str with code 0 and "ok".
                // Without a pending callback the encoded image is simply dropped.
                String path = bundle.getString("file_path");
                String imgBase64 = Base64Utils.GetImageStrFromPath(path);
                StringBuilder mBase64StrBuilder = new StringBuilder("data:image/jpg;base64,").append(imgBase64.replaceAll("\n", ""));
                JSONObject mData = new JSONObject();
                try {
                    mData.putOpt("base64Str", mBase64StrBuilder.toString());
                    if (mAsyncCallback != null) {
                        mAsyncCallback.apply(BridgeImpl.getJSONObject(0, "ok", mData));
                        mAsyncCallback = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    };

    /**
     * 动态检查 权限
     */
    public boolean checkSelfPermissionStr(String permission) {
        // True only when the permission is currently granted to this app.
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * MediaStoreCompat is created once and reused. imageUri is read after the capture intent is
     * sent, so it holds the new photo's URI for onActivityResult.
     */
    private void showCamera() {
        if (null == mMediaStoreCompat) {
            mMediaStoreCompat = new MediaStoreCompat(this);
        }
        mMediaStoreCompat.setCaptureStrategy(new CaptureStrategy(true, getPackageName() + ".fileprovider"));
        mMediaStoreCompat.dispatchCaptureIntent(BaseHtmlActivity.this, FLAG_REQUEST_CAMERA);
        imageUri = mMediaStoreCompat.getCurrentPhotoUri();
    }

    /**
     * Opens the system picker for openable images; no permission check is done first.
     */
    public void showAblum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, FLAG_REQUEST_ALBUM);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // 关闭软键盘
        SoftInputManager.hideSoftInputWithEditText(BaseHtmlActivity.this, mBaseView);
    }

    public void checkCameraPermission() {
        // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted. If either is missing, both are
        // requested together.
        boolean checkCameraPermission = checkSelfPermissionStr(Manifest.permission.CAMERA);
        boolean checkStorePermission = checkSelfPermissionStr(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkCameraPermission && checkStorePermission) {
            showCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Default hook that only logs. It is called from shouldOverrideUrlLoading and onLoadResource,
     * so subclasses can override it to watch navigation.
     */
    public void onUrlChange(String url) {
        LogUtils.i("[onUrlChange] url:" + url);
    }

    /**
     * Pairs an object with the name it is exposed to pages under. The one-argument constructor
     * uses "ZAJsBridge". As an inner class, it needs an instance of this activity.
     */
    public class JavascriptInterface {

        public Object object;
        public String interfaceName;

        public JavascriptInterface(Object object) {
            this.object = object;
            interfaceName = JS_INTERFACE_NAME;
        }

        public JavascriptInterface(Object object, String interfaceName) {
            this.object = object;
            this.interfaceName = interfaceName;
        }
    }

    @Override
    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        // Only one listener is held; setting a new one replaces the old. onActivityResult calls it
        // after its own chooser handling.
        this.onActivityResultListener = onActivityResultListener;
    }
}
