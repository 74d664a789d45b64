/*
 * Supplies a fixed baseline IConfig: constant timeouts, logging off, HTTPS and certificate
 * checking on, and three default request headers. The log, error, response and cookie hooks do
 * nothing. Every lookup that returns an object, apart from the header map, returns null. So any
 * setting left to this class yields no server address, backup addresses, interceptors, cookies or
 * DNS addresses.
 */
package com.talreren.network.config;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public class DefaultNetworkConfig implements IConfig {
	/**
	 * Timeouts are in milliseconds, so 15000 is 15 s for ordinary requests and 1000 is 1 s for a
	 * ping.
	 */
	private static final int DEFAULT_TIME_OUT_MS = 15000; // 默认的超时时间（毫秒）
	private static final int DEFAULT_PING_TIME_OUT_MS = 1000; // 默认的ping超时时间
	private static final int DEFAULT_UPLOAD_FILE_TIME_OUT_MS = 120000; // 文件上传默认超时120s
	private static final int DEFAULT_DOWNLOAD_TIME_OUT_MS = 10 * 60000; // 文件下载默认下载超时10*60s

	@Override
	public String getServerAddress() {
		return null;
	}

	@Override
	public int getPingTimeOut() {
		return DEFAULT_PING_TIME_OUT_MS;
	}
    
	@Override
	public int getTimeOut() {
		return DEFAULT_TIME_OUT_MS;
	}

	@Override
	public int getUploadFileTimeOut() {
		return DEFAULT_UPLOAD_FILE_TIME_OUT_MS;
	}

	@Override
	public int getDownloadTimeOut() {
		return DEFAULT_DOWNLOAD_TIME_OUT_MS;
	}

	@Override
	public boolean isShowLog() {
		return false;
	}

	@Override
	public void onPrintHttp(String message) {

	}

	@Override
	public void onError(Throwable e) {

	}

	@Override
	public HashMap<String, String> onAddHead2Request(HttpUrl url) {
		// A new map is built on each call, so a caller that adds headers to it does not change the
		// headers returned for other requests.
		HashMap<String, String> mHeaders = new HashMap<String, String>();
		mHeaders.put("Accept-Charset", "UTF-8,*;q=0.5");
		mHeaders.put("Cache-Control", "no-cache");
		mHeaders.put("Connection", "Keep-Alive");
		return mHeaders;
	}

	@Override
	public List<Interceptor> getInterceptors() {
		return null;
	}

	@Override
	public List<Interceptor> getNetworkInterceptors() {
		return null;
	}

	@Override
	public void onRequestInfo(String method, String url, long timeCost, String headers,
                              String body, Exception exception, int code) {

	}

	@Override
	public String[] getBackUpServerAddress() {
		return null;
	}

	@Override
	public boolean isCheckCertificate() {
		return true;
	}

	@Override
	public boolean isHttps() {
		return true;
	}

	@Override
	public void onResponse(String body, String url) {
		
	}

	@Override
	public void saveCookieFromResponse(List<Cookie> cookies, HttpUrl url) {

	}

	@Override
	public List<Cookie> loadCookieForRequest(HttpUrl url) {
		return null;
	}

	@Override
	public List<InetAddress> getDnsIPsByHost(String hostName) {
		return null;
	}
}
