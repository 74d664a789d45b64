/*
 * Supplies the network library with this app's settings: the server address, whether to use https,
 * the request headers, cookie handling and DNS lookup. Outgoing requests get the UA headers from
 * CookieManager, with IMEI data asked for only on whitelisted paths. Each response body is checked
 * for session error codes, which become broadcasts or an intercept URL handed to the account
 * provider, and each finished request is reported through RequestApiReport, successes only by
 * sampling. The https flag starts at the default and is replaced by a stored preference read on a
 * background thread.
 */
package com.talreren.common.framework.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.StringUtils;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.network.dns.DnsManager;
import com.talreren.common.framework.report.RequestApiReport;
import com.talreren.common.iprovider.account.IAccountProvider;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.log.LogUtils;
import com.talreren.network.config.DefaultNetworkConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * 配置框关于网络的一些基础必要的信息
 */
public class ZANetworkConfig extends DefaultNetworkConfig {

    public static final String IS_HTTPS_PREFERENCE_KEY = "%u^zsHADI6ukE20y";
    private static final String RESPONSE_OK = "ok";
    /**
     * 是否是https请求 默认https
     */
    private volatile boolean isHttps = HTTPS_BY_DEFAULT;

    /**
     * Setting: -Dtalreren.api.http=true makes plain http the default, for the server replacement on this machine
     * (reached through the JVM's http.proxyHost/http.proxyPort). Without it the default stays https.
     */
    private static final boolean HTTPS_BY_DEFAULT = !Boolean.getBoolean("talreren.api.http");
    private volatile boolean isAddImei = false;

    /**
     * imei参数白名单
     */
    private static final String[] IMEI_WHITE_LIST= new String[]{
            "system/appRecord.do", "register/submitRegInfo.do", "login/userLogin.do", "login/renewLogin.do",
            "statusInfo/getFootTabStatusInfo.do", "loadbalance/getAvaibleServer.do", "login/activatePhone.do",
            "login/dynamicLogin.do", "login/loginValidate.do", "login/messageCodeLogin.do", "login/oneclickFlashLogin.do",
            "certification/replace/equipment/notify.do"
    };

    /**
     * The preference is read off the calling thread; until that thread finishes isHttps keeps
     * HTTPS_BY_DEFAULT, and volatile lets other threads see the stored value once written.
     */
    public ZANetworkConfig(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                    isHttps = PreferenceUtil.getBoolean(context, IS_HTTPS_PREFERENCE_KEY, HTTPS_BY_DEFAULT);
            }
        }).start();
    }

    @Override
    public HashMap<String, String> onAddHead2Request(HttpUrl url) {
        // Entries from CookieManager are put last, so they replace any super header with the same
        // key.
        HashMap<String, String> head = super.onAddHead2Request(url);
        HashMap<String, String> cookies = CookieManager.getHeader(url, isInIMEIWhiteList(url));
        head.putAll(cookies);
        return head;
    }

    /**
     * 根据白名单判断 当前url是否需要添加iemi
     * */
    private boolean isInIMEIWhiteList(HttpUrl url){
        // Matching is by substring on the full URL, so ".../login/userLogin.do?x=1" counts as
        // whitelisted.
        String urlStr = url.toString();
        if(!TextUtils.isEmpty(urlStr)){
            for (String item : IMEI_WHITE_LIST) {
                if(urlStr.contains(item)){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onResponse(String response, String url) {
        // Empty bodies and the literal "ok" are skipped without parsing; parse failures are logged
        // with the URL and body, not thrown.
        if (!TextUtils.isEmpty(response) && !RESPONSE_OK.equals(response)) {
            try {
                ZAResponse zaResponse = new Gson().fromJson(response, ZAResponse.class);
                errorHandle(zaResponse.errorCode, zaResponse.errorMessage, url);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("Network", "url:" + url + "\nonResponse:" + response);
            }
        }
    }

    @Override
    public boolean isShowLog() {
        return BaseApplication.getInstance().isDebug();
    }

    @Override
    public boolean isHttps() {
        return isHttps;
    }

    /**
     * Changes the protocol flag at run time; it does not write the preference the constructor
     * reads.
     */
    public void setHttps(boolean isHttps) {
        this.isHttps = isHttps;
    }

    @Override
    public void saveCookieFromResponse(List<okhttp3.Cookie> cookies, HttpUrl url) {
        super.saveCookieFromResponse(cookies, url);
    }

    @Override
    public List<okhttp3.Cookie> loadCookieForRequest(HttpUrl url) {
        return super.loadCookieForRequest(url);
    }

    @Override
    public List<Interceptor> getInterceptors() {
        List<Interceptor> list = new ArrayList<>();
        return list;
    }

    @Override
    public List<Interceptor> getNetworkInterceptors() {
        return null;
    }

    @Override
    public String getServerAddress() {
        return "api.server.example";
    }

    @Override
    public String[] getBackUpServerAddress() {
        return null;
    }

    @Override
    public boolean isCheckCertificate() {
        return true;
    }

    /**
     * Only the codes listed here act; a null, empty or any other code does nothing.
     */
    private void errorHandle(String code, String message, String url) {
        if (StringUtils.isEmpty(code)) {
            return;
        }
        switch (code) {
            // Both codes send the "login_invalid" broadcast with the server message under
            // "message".
            case "-00003":
            case "-00004":
                sendLoginInvalidEvent(message);
                break;
            // -00015 sends "other_device_login" with the message instead.
            case "-00015":
                sendOtherLoginEvent(message);
                break;
            // The URL is handed to the account provider's addInterceptUrl; nothing happens if that
            // provider is not found.
            case "-006":
                //记录需要拦截的url
                IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/business/provider/AccountProvider").navigation();
                if(provider != null){
                    provider.addInterceptUrl(url);
                }
                break;
            default:
                break;
        }
    }

    private void sendLoginInvalidEvent(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        BroadcastUtil.sendBroadcast(BaseApplication.getContext(), bundle, "login_invalid");
    }

    private void sendOtherLoginEvent(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        BroadcastUtil.sendBroadcast(BaseApplication.getContext(), bundle, "other_device_login");

    }

    @Override
    public void onPrintHttp(String httpInfo) {
        //打印http到文本文件方便查看
        if (httpInfo != null) {
            DataSystem.code("httpContent")
                    .toFile(httpInfo);
        }
    }

    @Override
    public void onRequestInfo(String requestMethod, String requestUrl, long responseTime,
                              String responseHeader, String responseBody, Exception exception, int responseCode) {
        //过滤日志上报请求
        if(requestUrl.contains("cdnlog.server.example")){
            return;
        }

        //添加采样率
        IAccountProvider provider = (IAccountProvider)ARouter.getInstance().build("/business/provider/AccountProvider").navigation();
        // Success sampling rate: 100 unless the account provider gives a positive rate.
        int sampleRate = 100;
        if(provider != null && provider.getLogRate()>0){
            sampleRate = provider.getLogRate();
        }
        // Failed requests report type 2 with RATE: a positive HTTP code as the error code, a
        // socket timeout as "-00004", and otherwise whatever responseCode is, even zero or
        // negative.
        if (null != exception) {
            String errorDetail = exception.toString();
            LogUtils.i(errorDetail);
            if (responseCode > 0) {
                RequestApiReport.reportApi(requestUrl, RequestApiReport.RATE, 2, responseTime,
                        responseCode + "", exception.getMessage());
            } else if (errorDetail.contains("SocketTimeoutException")) {
                RequestApiReport.reportApi(requestUrl, RequestApiReport.RATE, 2, responseTime,
                        "-00004", exception.getMessage());
            } else {
                LogUtils.i(String.format("report error code: %s, msg: %s", responseCode, exception.getMessage()));
                RequestApiReport.reportApi(requestUrl, RequestApiReport.RATE, 2, responseTime,
                        responseCode + "", exception.getMessage());
            }
        } else if (responseCode >= 200 && responseCode <= 207) {

            // A 200-207 body is parsed; unparseable or null bodies are not reported at all.
            ZAResponse zaResponse;
            try {
                zaResponse = new Gson().fromJson(responseBody, ZAResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("Network", "url:" + requestUrl + "\nonRequestInfo:" + responseBody);
                return;
            }

            if (zaResponse == null) {
                return;
            }

            if (zaResponse.isError) {

                String code = zaResponse.errorCode;

                String message = zaResponse.errorMessage;
                // A business error without a code is not reported.
                if (zaResponse.errorCode == null) {
                    return;
                }

                // -001 and -002 are reported as type 2, every other business error code as type 3.
                int errorType = 3;
                //-001,-002为异常信息
                if (zaResponse.errorCode.equals("-001") || zaResponse.errorCode.equals("-002")) {
                    errorType = 2;
                } else {
                    errorType = 3;
                }

                LogUtils.i("上报业务异常信息");
                RequestApiReport.reportApi(requestUrl, RequestApiReport.RATE, errorType, responseTime,
                        code, message);
            } else {
                //采样率抽取
                Random mRandom = new Random();
                // nextInt(sampleRate) gives 0 to sampleRate - 1, so with 100 about one success in
                // 100 is reported, and sampleRate is sent along with it.
                boolean isRand = mRandom.nextInt(sampleRate) == 0;
                if (isRand) {
                    RequestApiReport.reportApi(requestUrl, sampleRate, 1, responseTime,
                            String.valueOf(responseCode), "");
                }
            }
        } else {
            // Any other HTTP code, such as 404 or 500, is reported as type 2 with no message.
            RequestApiReport.reportApi(requestUrl, RequestApiReport.RATE, 2, responseTime,
                    String.valueOf(responseCode), "");
        }
    }

    @Override
    public List<InetAddress> getDnsIPsByHost(String host) {
        LogUtils.i("Dns","getDnsIPsByHost(" + host +")");
        List<InetAddress> ips = DnsManager.getInstance().getIPByName(host);
        // An empty list from DnsManager is returned as null, the same as no result.
        if(ips == null || ips.isEmpty()){
            return null;
        } else {
            return ips;
        }
    }

    public void setIsAddImei(boolean isAddImei) {
        this.isAddImei = isAddImei;
    }
}
