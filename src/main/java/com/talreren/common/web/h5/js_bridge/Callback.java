package com.talreren.common.web.h5.js_bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Answers one H5 call: apply(result) runs the page's JavaScript function named in the call's
 * "__callbackName" with the result object as argument. A bridge method that answers later (for
 * example after payment) returns this callback after setting the source it waits for.
 */
public class Callback {

    private static final int NOT_WAITING = Integer.MIN_VALUE;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final WeakReference<WebView> webViewRef;
    private final String callbackName;
    private int asyncWaitingSource = NOT_WAITING;

    public Callback(WebView view, String callbackName) {
        this.webViewRef = new WeakReference<>(view);
        this.callbackName = callbackName;
    }

    public String getCallbackName() {
        return callbackName;
    }

    /**
     * Marks this callback as waiting for an asynchronous result from the given source.
     */
    public Callback setAsyncWaitingFor(int source) {
        this.asyncWaitingSource = source;
        return this;
    }

    public boolean isAsyncWaitingFor(int source) {
        return asyncWaitingSource != NOT_WAITING && asyncWaitingSource == source;
    }

    /**
     * Sends the result to the page on the main thread. Nothing happens when the page named no
     * callback or the WebView is gone.
     */
    public void apply(JSONObject result) {
        if (TextUtils.isEmpty(callbackName)) {
            return;
        }
        final WebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }
        final String script = callbackName + "(" + (result == null ? "{}" : result.toString()) + ");";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript does not URL-decode the script, so '%' in the result stays
                // intact; loadUrl is the fallback.
                try {
                    webView.evaluateJavascript(script, null);
                } catch (Exception e) {
                    try {
                        webView.loadUrl("javascript:" + script);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
