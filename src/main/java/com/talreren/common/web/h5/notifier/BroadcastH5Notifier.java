/*
 * Carries messages from native code to H5 pages. sendBroadcast packs a page type and a message
 * body into a Bundle and broadcasts it under the action broadcast_to_h5. notify(WebView, Bundle)
 * reads the same two keys, so a Bundle from that broadcast can be passed to it directly. notify
 * wraps the pair in a JSON object and runs the page's ZAJsBridge function with the event name
 * event.broadcast.
 */
package com.talreren.common.web.h5.notifier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.talreren.annotation.BroadcastUtil;

import org.json.JSONObject;

public class BroadcastH5Notifier {

    /**
     * The first %s is the quoted event name and the second is the JSON payload; the formatted
     * string is run as a javascript: URL.
     */
    private static final String CALLBACK_JS_FORMAT = "javascript:ZAJsBridge(%s, %s);";

    public static void sendBroadcast(Context context, String htmlPageType, String msgBody) {
        Bundle extras = new Bundle();
        extras.putString("htmlPageType", htmlPageType);
        extras.putString("msgBody", msgBody);
        // 同时通过BroadcastUtil和普通Intent广播发送
        BroadcastUtil.sendBroadcast(context, extras, "broadcast_to_h5");
        Intent intent = new Intent("broadcast_to_h5");
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    public static void notify(WebView webView, Bundle bundle) {
        if (webView == null || bundle == null) {
            return;
        }
        // Missing keys fall back to empty strings, so the page still gets an event, with empty
        // page and params.
        notify(webView,
                bundle.getString("htmlPageType", ""),
                bundle.getString("msgBody", ""));
    }

    public static void notify(WebView webView, String type, String data) {
        if (webView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", type);
            jsonObject.put("params", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: type "list" and data "1" give javascript:ZAJsBridge('event.broadcast',
        // {"page":"list","params":"1"}); the data stays a JSON string value and is not parsed.
        final String execJs = String.format(CALLBACK_JS_FORMAT,
                "'" + "event.broadcast" + "'", String.valueOf(jsonObject));

        // loadUrl is posted to the view's message queue, so notify can be called from a non-UI
        // thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(execJs);
            }
        });
    }
}
