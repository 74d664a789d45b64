/*
 * Static entry point to the networking layer: it holds the application context and IConfig, and
 * hands out Retrofit services, request managers, download tasks and cookie operations, nearly all
 * of which delegate to the ZARetrofit singleton or DownloadManager. config is meant to run first;
 * getConfig falls back to a reflective re-initialisation while the field is still null. For
 * services the HTTPS choice comes from the config, and HTTPS is used when no config is set.
 */
package com.talreren.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.network.config.IConfig;
import com.talreren.network.fileLoad.break_point.BreakPointManager;
import com.talreren.network.fileLoad.callback.IDownloadCallback;
import com.talreren.network.fileLoad.download.DownloadManager;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;
import com.talreren.network.manager.RequestManager;
import com.talreren.network.retrofit.ZARetrofit;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class ZANetwork {
    private static Context appContext;
    private static IConfig config;

    /**
     * Stores the application context rather than the given one, so an Activity passed in is not
     * kept. The global RxJava error handler logs and prints whatever RxJava routes to its plugin
     * error hook, replacing RxJava's default handling for those errors.
     */
    public static void config(Context context, IConfig iConfig) {
        config = iConfig;
        appContext = context.getApplicationContext();
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                if (throwable != null) {
                    if (!TextUtils.isEmpty(throwable.getLocalizedMessage())) {
                        Log.e("RxJavaPlugins", throwable.getLocalizedMessage());
                    }
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * The null check sits outside the synchronized initializer, so concurrent first callers may
     * each run it; if the reflective call fails, config stays null and null is returned.
     */
    public static IConfig getConfig() {
        if (config == null) {
            initConfigByReflect();
        }
        return config;
    }

    // Re-runs the app's config initializer, which is expected to call config() again
    private static synchronized void initConfigByReflect() {
        // Loads the class by name, creates it with its no-argument constructor and invokes
        // configInitAgain; any failure, including a missing class, is only printed.
        try {
            Class<?> zaNetworkConfigInit = Class.forName("com.talreren.common.framework.network.ZANetworkConfigInit");
            zaNetworkConfigInit.getMethod("configInitAgain", new Class[0]).invoke(zaNetworkConfigInit.newInstance(), new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static <T> T getService(Class<T> tClass) {
        // A null config selects HTTPS, so services created before config() use the HTTPS client;
        // the last argument false separates these from the upload services below.
        if (config == null || config.isHttps()) {
            return ZARetrofit.getInstance().create(tClass, true, false);
        }
        return ZARetrofit.getInstance().create(tClass, false, false);
    }

    public static <T> T getUploadService(Class<T> tClass) {
        if (config == null || config.isHttps()) {
            return ZARetrofit.getInstance().create(tClass, true, true);
        }
        return ZARetrofit.getInstance().create(tClass, false, true);
    }

    /**
     * Unlike getService, the caller picks the scheme here, and the service comes from the
     * dedicated download Retrofit instances.
     */
    public static <T> T getDownloadService(Class<T> apiClass, boolean isHttps) {
        if (isHttps) {
            return ZARetrofit.getInstance().getDownloadHttpsRetrofit().create(apiClass);
        }
        return ZARetrofit.getInstance().getDownloadHttpRetrofit().create(apiClass);
    }

    public static <T> T getOtherDomainService(Class<T> tClass, String url) {
        return ZARetrofit.getInstance().create(tClass, url);
    }

    /**
     * getConfig() is evaluated first as the left argument, which can populate the field before
     * config.isHttps() reads it directly.
     */
    public static String getServerAddress() {
        return ZARetrofit.getUrl(getConfig().getServerAddress(), config.isHttps());
    }

    public static <T> RequestManager with(LifecycleProvider<T> lifecycleProvider) {
        return new RequestManager(lifecycleProvider);
    }

    /**
     * Passing null yields a RequestManager that has no lifecycle provider.
     */
    public static RequestManager with() {
        return new RequestManager(null);
    }

    public static void download(DownloadInfo downloadInfo, IDownloadCallback callback) {
        DownloadManager.getInstance().addDownloadTask(downloadInfo, callback);
    }

    public static void removeDownloadTask(DownloadInfo downloadInfo) {
        DownloadManager.getInstance().removeDownloadTask(downloadInfo);
    }

    /**
     * Fills the given object with saved progress and returns that same object. Disk values are
     * copied only when both breakLength and fileLength are above zero; for example, a record with
     * breakLength 0 leaves downloadInfo unchanged.
     */
    public static DownloadInfo getDownloadTaskBreakProgressInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        DownloadInfo temInfo = new BreakPointManager(downloadInfo).getBreakPointInfoFromDisk();
        if (!(temInfo == null || temInfo.breakLength <= 0 || temInfo.fileLength <= 0)) {
            downloadInfo.breakLength = temInfo.breakLength;
            downloadInfo.currentLength = temInfo.currentLength;
            downloadInfo.fileLength = temInfo.fileLength;
        }
        return downloadInfo;
    }

    public static String getCookieValueByName(String name, String domain) {
        return ZARetrofit.getInstance().getCookieValueByName(name, domain);
    }

    public static String getCookieStringByName(String name, String domain) {
        return ZARetrofit.getInstance().getCookieStringByName(name, domain);
    }

    public static List<String> getCookiesString(String url) {
        return ZARetrofit.getInstance().getCookiesString(url);
    }

    public static Cookie getCookieByName(String name, String domain) {
        return ZARetrofit.getInstance().getCookieByName(name, domain);
    }

    public static void clearCookie() {
        ZARetrofit.getInstance().clearCookie();
    }

    public static void clearCookieValueByName(String name, String domain) {
        ZARetrofit.getInstance().clearCookieValueByName(name, domain);
    }

    public static String getDomain(HttpUrl httpUrl) {
        return ZARetrofit.getDomain(httpUrl);
    }

    public static String getDomain(String url) {
        return ZARetrofit.getDomain(url);
    }

    public static List<Cookie> saveCookies(String url, List<Cookie> cookies) {
        return ZARetrofit.getInstance().saveCookies(url, cookies);
    }
}
