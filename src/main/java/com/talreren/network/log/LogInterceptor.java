/*
 * Wraps chain.proceed in a nanoTime stopwatch and sends each outcome, an answer or an IOException,
 * through reportRequest, which swallows errors thrown by the config so reporting cannot fail the
 * call. Printing is separate and runs only when isShowLog is true: buildRequestLog renders the
 * outgoing request, peekBody copies the response text, and print writes the result. Both body
 * readers share isText and the 1 MiB cap, so binary or oversized bodies are reported as empty
 * strings and logged as placeholders. The config is read once per call, and a null config skips
 * reporting and printing while the request still proceeds.
 */
package com.talreren.network.log;

import android.util.Log;

import com.talreren.network.ZANetwork;
import com.talreren.network.config.IConfig;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Times every request and reports it through IConfig.onRequestInfo(method, url, time in ms,
 * response headers, response body, exception, HTTP code). The code is 0 when the request failed
 * before an answer. With logging on, the exchange is also written to logcat and
 * IConfig.onPrintHttp.
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "ZANetwork";
    /**
     * A cap of 1024*1024 = 1,048,576 bytes, shared by request-body logging and the response peek;
     * larger bodies are summarized or left out.
     */
    private static final long MAX_LOG_BODY_BYTES = 1024 * 1024;
    /**
     * Fallback charset for a request body whose content type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IConfig config = ZANetwork.getConfig();
        String method = request.method();
        String url = request.url().toString();
        // nanoTime is monotonic, so wall-clock changes do not distort the timing; dividing by
        // 1,000,000 gives whole milliseconds, e.g. 45,700,000 ns becomes 45 ms.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            long cost = (System.nanoTime() - start) / 1000000L;
            // No response exists yet, so headers and body go out as empty strings and the code as
            // 0; the exception is rethrown below so the caller still sees the failure.
            reportRequest(config, method, url, cost, "", "", e, 0);
            if (config != null && config.isShowLog()) {
                print(config, buildRequestLog(request) + "\n<-- HTTP FAILED: " + e + " " + url + " (" + cost + "ms)");
            }
            throw e;
        }
        long cost = (System.nanoTime() - start) / 1000000L;
        String headers = response.headers().toString();
        // Peeked rather than consumed, so the converter downstream can still read the full body.
        String body = peekBody(response);
        // A skipped body (not text, too large or unreadable) reaches the config as an empty
        // string, never as null.
        reportRequest(config, method, url, cost, headers, body == null ? "" : body, null, response.code());
        if (config != null && config.isShowLog()) {
            StringBuilder log = new StringBuilder(buildRequestLog(request));
            log.append("\n<-- ").append(response.code()).append(' ').append(response.message())
                    .append(' ').append(url).append(" (").append(cost).append("ms)\n")
                    .append(headers);
            // Null from peekBody means the body was skipped, while an empty body simply appends
            // nothing.
            if (body != null) {
                log.append(body);
            } else {
                log.append("(body not logged)");
            }
            print(config, log.toString());
        }
        return response;
    }

    private static void reportRequest(IConfig config, String method, String url, long cost, String headers,
                                      String body, Exception exception, int code) {
        if (config == null) {
            return;
        }
        // The config may parse the body; a failure there must not fail the request.
        try {
            config.onRequestInfo(method, url, cost, headers, body, exception, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logcat is written first, so the message appears even if onPrintHttp throws; callers have
     * already checked that config is non-null.
     */
    private static void print(IConfig config, String message) {
        Log.d(TAG, message);
        try {
            config.onPrintHttp(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the request line and headers, then the body: form fields joined as name=value with
     * '&', text bodies up to the cap decoded in their charset, and anything else as its type and
     * length.
     */
    private static String buildRequestLog(Request request) {
        StringBuilder log = new StringBuilder();
        log.append("--> ").append(request.method()).append(' ').append(request.url()).append('\n');
        log.append(request.headers().toString());
        RequestBody body = request.body();
        if (body == null) {
            return log.toString();
        }
        // form.value(i) gives the decoded value, so fields read as typed rather than
        // percent-encoded.
        if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            for (int i = 0; i < form.size(); i++) {
                if (i > 0) {
                    log.append('&');
                }
                log.append(form.name(i)).append('=').append(form.value(i));
            }
            return log.toString();
        }
        try {
            MediaType type = body.contentType();
            long length = body.contentLength();
            // contentLength is -1 when unknown, so length >= 0 keeps bodies of unknown size out of
            // the buffer and sends them to the summary branch.
            if (isText(type) && length >= 0 && length <= MAX_LOG_BODY_BYTES) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                // charset(UTF8) yields the content type's charset parameter, or UTF-8 when it has
                // none.
                Charset charset = type == null ? UTF8 : type.charset(UTF8);
                log.append(buffer.readString(charset == null ? UTF8 : charset));
            } else {
                // Produces a summary such as "(image/png, 2048 bytes)", or "(null, -1 bytes)" when
                // type and length are unknown.
                log.append("(").append(type).append(", ").append(length).append(" bytes)");
            }
        } catch (Exception e) {
            log.append("(body not readable)");
        }
        return log.toString();
    }

    /**
     * Returns null when there is no body, it is not text, or its declared length exceeds the cap;
     * an unknown length (-1) passes the length test, and peekBody then copies at most
     * MAX_LOG_BODY_BYTES.
     */
    private static String peekBody(Response response) {
        ResponseBody body = response.body();
        if (body == null || !isText(body.contentType()) || body.contentLength() > MAX_LOG_BODY_BYTES) {
            return null;
        }
        try {
            return response.peekBody(MAX_LOG_BODY_BYTES).string();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return true;
        }
        String subtype = mediaType.subtype() == null ? "" : mediaType.subtype().toLowerCase();
        return "text".equalsIgnoreCase(mediaType.type())
                || subtype.contains("json")
                || subtype.contains("xml")
                || subtype.contains("html")
                || subtype.contains("x-www-form-urlencoded")
                || subtype.contains("javascript");
    }
}
