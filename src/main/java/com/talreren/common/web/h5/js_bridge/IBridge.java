package com.talreren.common.web.h5.js_bridge;

/**
 * Marker for classes whose public static methods H5 pages can call through ZAJsBridge. Each
 * exposed method takes (WebView, JSONObject, Callback, host). Implementations are listed in
 * META-INF/services/com.talreren.common.web.h5.js_bridge.IBridge.
 */
public interface IBridge {
}
