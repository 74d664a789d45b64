/*
 * Builds and caches the Retrofit clients the app uses for API calls, uploads and downloads, and
 * moves them to a backup server when asked. A single lazily created instance holds one cached
 * Retrofit per scheme and purpose; each is built on first use from the configured server address,
 * and each API client has its own OkHttpClient. Every API client shares one CookieHelper, so
 * cookies set through one client are sent by the others. switchBackUpServer pings the configured
 * backups, rebuilds the four API clients against the first that answers, then pings the primary
 * periodically and switches back once it answers.
 */
package com.talreren.network.retrofit;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talreren.network.ZANetwork;
import com.talreren.network.adapter.GsonDoubleDefaultAdapter;
import com.talreren.network.adapter.GsonFloatDefaultAdapter;
import com.talreren.network.adapter.GsonIntegerDefaultAdapter;
import com.talreren.network.adapter.GsonLongDefaultAdapter;
import com.talreren.network.config.IConfig;
import com.talreren.network.dns.HttpDns;
import com.talreren.network.fileLoad.download.DownloadInterceptor;

import com.talreren.network.interceptor.RequestInterceptor;
import com.talreren.network.interceptor.ResponseInterceptor;
import com.talreren.network.log.LogInterceptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit fields are guarded by this instance's monitor: the lazy getters, switchBackUpServer
 * and the timer task all lock it before reading or replacing them.
 */
public class ZARetrofit {
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String HTTP_OR_HTTPS_SUFFIX = "/";

    /**
     * API clients for plain and TLS traffic; null until first requested, then replaced wholesale
     * by resetRetrofit.
     */
    private Retrofit mHttpRetrofit;
    private Retrofit mHttpsRetrofit;

    // 用于文件下载
    private Retrofit mDownloadHttpRetrofit;
    private Retrofit mDownloadHttpsRetrofit;

    // 用于文件上传
    private Retrofit mUploadHttpRetrofit;
    private Retrofit mUploadHttpsRetrofit;

    /**
     * Read from the config once and never overwritten, so it keeps the primary address even while
     * the API clients point at a backup.
     */
    private String serverAddress;

    private static final String TAG = ZARetrofit.class.getSimpleName();

    private static volatile ZARetrofit instance;

    /**
     * True while a backup is active and the primary-health timer is running; it keeps repeated
     * switches from starting a second timer.
     */
    private boolean spareDomain=false;
    /**
     * Shared by the cookie jar of every client built through getOkHttpClient and by the public
     * cookie accessors below.
     */
    private CookieHelper mCookieHelper = new CookieHelper();

    private ZARetrofit() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static ZARetrofit getInstance(){
        if (instance == null){
            synchronized (ZARetrofit.class){
                if (instance == null){
                    instance = new ZARetrofit();
                }
            }
        }
        return instance;
    }

    private String getServerAddress(){
        if (serverAddress == null){
            serverAddress = ZANetwork.getConfig().getServerAddress();
        }
        return serverAddress;
    }

    /**
     * Synchronized so two threads cannot each build a client, and so a reader never sees a
     * half-finished swap made by resetRetrofit.
     */
    private synchronized Retrofit getHttpRetrofit(){
        if (mHttpRetrofit == null){
            mHttpRetrofit = initRetrofit(false, getServerAddress(), false);
        }
        return mHttpRetrofit;
    }

    private synchronized Retrofit getHttpsRetrofit(){
        if (mHttpsRetrofit == null){
            mHttpsRetrofit = initRetrofit(true, getServerAddress(), false);
        }
        return mHttpsRetrofit;
    }

    private synchronized Retrofit getUploadHttpRetrofit(){
        if (mUploadHttpRetrofit == null){
            mUploadHttpRetrofit = initRetrofit(false, getServerAddress(), true);
        }
        return mUploadHttpRetrofit;
    }

    private synchronized Retrofit getUploadHttpsRetrofit(){
        if (mUploadHttpsRetrofit == null){
            mUploadHttpsRetrofit = initRetrofit(true, getServerAddress(), true);
        }
        return mUploadHttpsRetrofit;
    }

    /**
     * 用于根据https选项和服务器地址初始化 Retrofit 对象
     * @param enableHttps 是否ssl加密
     * @param serverPath 服务器地址 不包含 http/https
     * @param forUpload 是否用于 长时间文件上传 的服务接口
     * @return Retrofit 对象
     */
    private Retrofit initRetrofit(boolean enableHttps, String serverPath, boolean forUpload){
        // getUrl adds the scheme and trailing slash; Retrofit rejects a base URL whose path does
        // not end in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getUrl(serverPath, enableHttps))
                .addConverterFactory(GsonConverterFactory.create(buildGSON()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getOkHttpClient(enableHttps, forUpload))
                .build();
        return retrofit;
    }

    private Gson buildGSON() {
        // Lenient parsing accepts malformed JSON that strict mode would reject, and serializeNulls
        // writes null fields instead of dropping them. Each numeric adapter is registered for both
        // the boxed and the primitive type, because Gson looks them up separately.
        return new GsonBuilder()
                .setLenient()
                .serializeNulls()
                .registerTypeAdapter(Integer.class, new GsonIntegerDefaultAdapter())
                .registerTypeAdapter(int.class, new GsonIntegerDefaultAdapter())
                .registerTypeAdapter(Double.class, new GsonDoubleDefaultAdapter())
                .registerTypeAdapter(double.class, new GsonDoubleDefaultAdapter())
                .registerTypeAdapter(Float.class, new GsonFloatDefaultAdapter())
                .registerTypeAdapter(float.class, new GsonFloatDefaultAdapter())
                .registerTypeAdapter(Long.class, new GsonLongDefaultAdapter())
                .registerTypeAdapter(long.class, new GsonLongDefaultAdapter()).create();
    }

    public OkHttpClient getOkHttpClient(boolean enableHttps, boolean forUpload) {
        IConfig config = ZANetwork.getConfig();
        // Upload clients use the longer upload timeout; the same value in milliseconds is applied
        // to connect, read and write.
        int timeout = forUpload ? config.getUploadFileTimeOut() : config.getTimeOut();
        // Application interceptors run in the order added: the three built-in ones first, then the
        // project's own, then the optional body logger last.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dns(new HttpDns())
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new ResponseInterceptor())
                .addInterceptor(new LogInterceptor());
        // 添加项目自定义的拦截器
        List<Interceptor> interceptors = config.getInterceptors();
        if (interceptors != null && !interceptors.isEmpty()) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // 添加项目自定义的网络拦截器
        List<Interceptor> networkInterceptors = config.getNetworkInterceptors();
        if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
            for (Interceptor interceptor : networkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        // BODY level logs whole request and response bodies, so it is skipped for upload clients
        // even when logging is on.
        if (config.isShowLog() && !forUpload) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }
        // 保存Cookie
        builder.cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                mCookieHelper.saveFromResponse(url, cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return mCookieHelper.loadForRequest(url);
            }
        });
        return builder.build();
    }

    // --------------------------getXxx  <start>
    /**
     * 获取域名下特定name的cookie值
     *
     * @param name    cookie名
     * @param domain 域名 host
     * @return cookie的value值
     */
    public String getCookieValueByName(String name, String domain) {
        return mCookieHelper.getCookieValueByName(name, domain);
    }

    /**
     * 获取域名下特定name的cookie的完整的字符串（name=value格式）
     *
     * @param name    cookie名
     * @param domain 域名 host
     * @return cookie的完整的字符串
     */
    public String getCookieStringByName(String name, String domain) {
        return mCookieHelper.getCookieStringByName(name, domain);
    }
    /**
     * 根据域名和cookie的name来获取cookie
     *
     * @param name    cookie名
     * @param domain 域名 host
     */
    public Cookie getCookieByName(String name, String domain) {
        return mCookieHelper.getCookieByName(name, domain);
    }

    /**
     * 根据域名来获取cookie列表
     *
     * @param domain 域名 host
     */
    public List<String> getCookiesString(String domain) {
        return mCookieHelper.getCookiesString(domain);
    }

    public List<Cookie> saveCookies(String domain, List<Cookie> cookies) {
        return mCookieHelper.saveCookies(domain, cookies);
    }

    /**
     * 清空所有的Cookie
     */
    public void clearCookie() {
        mCookieHelper.clearCookie();
    }

    /**
     * 清除domain下name为cookieName的cookie的value值
     * @param cookieName cookie名
     * @param domain 域名 host
     */
    public void clearCookieValueByName(String cookieName, String domain) {
        mCookieHelper.clearCookieValueByName(cookieName, domain);
    }
    // --------------------------getXxx  <end>

    public static String getDomain(HttpUrl httpUrl) {
        return CookieHelper.getDomain(httpUrl);
    }

    public static String getDomain(String strUrl) {
        return CookieHelper.getDomain(strUrl);
    }

    public static String getUrl(String serverPath, boolean enableHttps) {
        return (enableHttps ? HTTPS_PREFIX : HTTP_PREFIX) + serverPath + HTTP_OR_HTTPS_SUFFIX;
    }

    /**
     * @param specifyService  get service interface
     * @param forUpload 是否用于 上传 的服务接口
     */
    public <T> T create(Class<T> specifyService, boolean enableHttps, boolean forUpload) {
        // Four combinations map to four cached clients; a service made here stays bound to that
        // client even if a later server switch replaces it.
        if (enableHttps) {
            if (forUpload) {
                return getUploadHttpsRetrofit().create(specifyService);
            }
            return getHttpsRetrofit().create(specifyService);
        }

        if (forUpload) {
            return getUploadHttpRetrofit().create(specifyService);
        }
        return getHttpRetrofit().create(specifyService);
    }
    public <T> T create(Class<T> specifyService, String url) {
        // Only the scheme of url is used to pick a client; the base address is still the current
        // server, and an empty or null url yields null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith(HTTPS_PREFIX)) {
            return getHttpsRetrofit().create(specifyService);
        }
        return getHttpRetrofit().create(specifyService);
    }

    /**
     * Download clients are built once and are not rebuilt by switchBackUpServer, so they keep the
     * primary address.
     */
    public synchronized Retrofit getDownloadHttpRetrofit() {
        if (mDownloadHttpRetrofit == null) {
            mDownloadHttpRetrofit = newDownloadRetrofit(new DownloadInterceptor(),0, false);
        }
        return mDownloadHttpRetrofit;
    }

    public synchronized Retrofit getDownloadHttpsRetrofit() {
        if (mDownloadHttpsRetrofit == null) {
            mDownloadHttpsRetrofit = newDownloadRetrofit(new DownloadInterceptor(),0,true);
        }
        return mDownloadHttpsRetrofit;
    }

    /**
     * Static, so callers can build a one-off download client with their own interceptor and
     * timeout outside the cache.
     */
    public static Retrofit newDownloadRetrofit(DownloadInterceptor interceptor, long timeout, boolean isHttpsType) {
        IConfig config = ZANetwork.getConfig();
        // Zero or negative means use the configured download timeout; the cached getters always
        // pass 0.
        if (timeout <= 0) {
            timeout = config.getDownloadTimeOut();
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS);
        // 添加项目自定义的主拦截器
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        // 添加项目自定义的拦截器
        List<Interceptor> interceptors = config.getInterceptors();
        if (interceptors != null && !interceptors.isEmpty()) {
            for (Interceptor interceptire: interceptors) {
                builder.addInterceptor(interceptire);
            }
        }
        // 添加项目自定义的网络拦截器
        List<Interceptor> networkInterceptors = config.getNetworkInterceptors();
        if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
            for (Interceptor interceptire: networkInterceptors) {
                builder.addNetworkInterceptor(interceptire);
            }
        }
        // Unlike the API clients, this uses a default Gson and OkHttp's default DNS, and sets no
        // cookie jar, so no cookies are sent or saved.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .baseUrl(getUrl(config.getServerAddress(), isHttpsType))
                .build();
        return retrofit;
    }

    public static boolean isUrlHttps(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(HTTPS_PREFIX);
    }

    public void switchBackUpServer() {
        // Pinging can block for a long time, so the backup is chosen before taking the lock; if
        // none answers, nothing changes.
        final String spareDomain=chooseSpareDomain();
        if(TextUtils.isEmpty(spareDomain)){
            return;
        }
        synchronized (this) {
            resetRetrofit(spareDomain);
            // Only the first switch starts the timer; later switches just move to whichever backup
            // answers now.
            if(!this.spareDomain){
                this.spareDomain=true;
                confirmNetWorkState(getServerAddress());
            }
        }
    }

    /**
     * Caller must hold the instance lock; all four API clients are rebuilt so plain, TLS and
     * upload traffic move together.
     */
    private void resetRetrofit(String server) {
        if (ZANetwork.getConfig().isShowLog()){
            Log.i(TAG, "switch back up server:" + server);
        }
        mHttpRetrofit = initRetrofit(false, server, false);
        mHttpsRetrofit = initRetrofit(true, server, false);
        mUploadHttpRetrofit = initRetrofit(false, server, true);
        mUploadHttpsRetrofit = initRetrofit(true, server, true);
    }

    private void confirmNetWorkState(final String server) {
        // First ping after one second, then every 300000 ms (five minutes), on the Timer's own
        // thread until the primary answers.
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final boolean result=ping(server);
                if (ZANetwork.getConfig().isShowLog()) {
                    Log.i("ping", server);
                }
                // On success the timer stops and the clients return to the primary; clearing the
                // flag lets a later failure start a new timer.
                if(result){
                    timer.cancel();
                    synchronized (ZARetrofit.this) {
                        spareDomain=false;
                        resetRetrofit(server);
                    }
                 }
            }
        },1000,300000);
    }

    /**
     * Tries backups in config order and returns the first that answers a ping, or null if the list
     * is null or empty or none answers.
     */
    private String chooseSpareDomain(){
        String spareDomain=null;
        String[] backUpServerAddress = ZANetwork.getConfig().getBackUpServerAddress();
        if(backUpServerAddress == null || backUpServerAddress.length == 0){
            return spareDomain;
        }
        for(String ip:backUpServerAddress){
            if(ping(ip)){
                spareDomain=ip;
                break;
            }
        }
        if(!TextUtils.isEmpty(spareDomain) && ZANetwork.getConfig().isShowLog()){
            Log.i(TAG, "execute chooseSpareDomain() and return spareDomain="+spareDomain);
        }
        return spareDomain;
    }

    /**
     * Any failure, including a timeout, counts as unreachable.
     */
    private boolean ping(String ip){
        boolean result=false;
        try {
            Integer status = executeCommandIp(ip, ZANetwork.getConfig().getPingTimeOut());
            result = ( null != status && status == 0 );
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    private Integer executeCommandIp(String ip,long timeoutInMillis) throws IOException, InterruptedException, TimeoutException {
        // Runs the system ping command once and waits for its exit status on a worker thread, so
        // the wait can be bounded.
        final Process ps = Runtime.getRuntime().exec("ping -c 1 -w 100 "+ip);
        final PingWorker worker=new PingWorker(ps);
        worker.start();
        try {
            // Waits up to the ping timeout; if the worker has not recorded an exit code by then,
            // the ping is reported as timed out.
            worker.join(timeoutInMillis);
            if ( null!=worker.exit ) {
                return worker.exit;
            } else {
                throw new TimeoutException();
            }
        } catch(InterruptedException ex) {
            // Stops the worker and restores this thread's interrupt flag before rethrowing, so
            // callers higher up can still see the interrupt.
            worker.interrupt();
            Thread.currentThread().interrupt();
            throw ex;
        } finally {
            // Destroying the process in every outcome ends a ping still running after a timeout.
            ps.destroy();
        }
    }

    /**
     * Waits for the ping process on its own thread so executeCommandIp can give up after a timeout
     * instead of blocking on waitFor.
     */
    class PingWorker extends Thread {
        private  String ip;
        private  Integer exit;
        private final Process process;

        public PingWorker(Process process) {
            this.process = process;
        }

        @Override
        public void run() {
            BufferedReader inputStream=null;
            try {
                // Exit code 0 means the ping succeeded; executeCommandIp reads this field after
                // join.
                exit = process.waitFor();

                if (exit == 0) {
                    inputStream=new BufferedReader(new InputStreamReader(process.getInputStream()));
                    StringBuilder str=new StringBuilder();
                    String thisLine = null;
                    while ((thisLine = inputStream.readLine()) != null) {
                        str.append(thisLine);
                    }
                    // Captures the first text in parentheses in the ping output, non-greedy so it
                    // stops at the first closing bracket.
                    Pattern pattern=Pattern.compile("\\((.*?)\\)");
                    Matcher matcher=pattern.matcher(str.toString());
                    if(matcher.find()){
                        ip=matcher.group(1);
                    }
                }else{
                    // A failed ping leaves ip empty and skips reading the output.
                    ip="";
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }finally {
                if(inputStream!=null){
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
