package com.talreren.network.fileLoad.download;

import android.util.Log;

import com.talreren.network.ZANetwork;
import com.talreren.network.config.IConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * First interceptor of the download clients. It asks for the raw bytes (no gzip), so the body
 * length matches the file and byte ranges line up for resuming, and logs each download when
 * logging is on.
 */
public class DownloadInterceptor implements Interceptor {

    private static final String TAG = "DownloadInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Accept-Encoding") == null) {
            request = request.newBuilder().header("Accept-Encoding", "identity").build();
        }
        IConfig config = ZANetwork.getConfig();
        boolean showLog = config != null && config.isShowLog();
        long start = System.currentTimeMillis();
        if (showLog) {
            Log.i(TAG, "download start: " + request.url() + " range: " + request.header("Range"));
        }
        Response response = chain.proceed(request);
        if (showLog) {
            Log.i(TAG, "download response: " + response.code() + " " + request.url()
                    + " length: " + (response.body() == null ? -1 : response.body().contentLength())
                    + " (" + (System.currentTimeMillis() - start) + "ms)");
        }
        return response;
    }
}
