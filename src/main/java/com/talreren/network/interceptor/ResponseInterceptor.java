package com.talreren.network.interceptor;

import com.talreren.network.ZANetwork;
import com.talreren.network.config.IConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands every text response body to IConfig.onResponse, so the app can react to server-wide
 * error codes (login expired and the like), and reports transport failures to IConfig.onError.
 * The body is peeked, so the response itself is left unread for the converter.
 */
public class ResponseInterceptor implements Interceptor {

    /**
     * Bodies longer than this are not passed to the config.
     */
    static final long MAX_PEEK_BYTES = 1024 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IConfig config = ZANetwork.getConfig();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            if (config != null) {
                try {
                    config.onError(e);
                } catch (Exception ignored) {
                }
            }
            throw e;
        }
        if (config == null) {
            return response;
        }
        String body = peekBodyString(response);
        if (body != null) {
            try {
                config.onResponse(body, request.url().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Returns the body as text, or null when there is none, it is not text, or it is too long.
     */
    static String peekBodyString(Response response) {
        ResponseBody body = response.body();
        if (body == null || !isText(body.contentType())) {
            return null;
        }
        long length = body.contentLength();
        if (length > MAX_PEEK_BYTES) {
            return null;
        }
        try {
            return response.peekBody(MAX_PEEK_BYTES).string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing content type counts as text, since API answers are JSON.
     */
    static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return true;
        }
        String type = mediaType.type();
        String subtype = mediaType.subtype() == null ? "" : mediaType.subtype().toLowerCase();
        return "text".equalsIgnoreCase(type)
                || subtype.contains("json")
                || subtype.contains("xml")
                || subtype.contains("html")
                || subtype.contains("x-www-form-urlencoded")
                || subtype.contains("javascript");
    }
}
