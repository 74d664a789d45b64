/*
 * Declares the settings and hooks the network layer reads: server addresses, timeouts, logging
 * switches, per-request headers, OkHttp interceptors, cookie storage and per-host DNS addresses.
 * DefaultNetworkConfig gives the timeouts in milliseconds. HttpDns reads getDnsIPsByHost and
 * isShowLog to choose and log addresses.
 */
package com.talreren.network.config;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public interface IConfig {
    String getServerAddress();

    int getPingTimeOut();

    int getTimeOut();

    int getUploadFileTimeOut();

    int getDownloadTimeOut();

    boolean isShowLog();

    void onPrintHttp(String printString);

    void onError(Throwable ex);

    HashMap<String, String> onAddHead2Request(HttpUrl url);

    List<Interceptor> getInterceptors();

    List<Interceptor> getNetworkInterceptors();

    void onRequestInfo(String method, String url, long timeCost, String headers, String body, Exception exception, int code);

    boolean isHttps();

    void onResponse(String body, String url);

    boolean isCheckCertificate();

    String[] getBackUpServerAddress();

    void saveCookieFromResponse(List<Cookie> cookies, HttpUrl url);

    List<Cookie> loadCookieForRequest(HttpUrl url);

    /**
     * A null or empty result tells HttpDns to use the system resolver instead.
     */
    List<InetAddress> getDnsIPsByHost(String hostName);

}
