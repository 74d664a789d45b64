// Stand-in for com.tencent.cos.COSClient (legacy Tencent COS upload SDK, not served by any registry).
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Upload client. Asynchronous uploads are queued on one worker thread; each sends the whole file in one
 * {@code PUT http://<bucket>-<appid>.<end point>.cos.example/<cosPath>} (plain http, so the JVM's http proxy
 * applies) with the request's sign in {@code Authorization}, its SHA-1 in {@code x-cos-sha1} and its insert-only
 * flag in {@code x-cos-insert-only}. The service answers JSON {@code {code, msg, access_url, source_url}}; code 0
 * ends in {@link IUploadTaskListener#onSuccess}, anything else in onFailed (code -1 for a missing source file, -2
 * when the service can't be reached). A queued upload can still be cancelled, which reports onCancel instead.
 * Pause and resume are not supported and return false.
 */
public class COSClient {
    /** The service's domain under which each bucket has its host (a documentation name). */
    private static final String DOMAIN = "cos.example";
    private static final int CODE_FILE_NOT_FOUND = -1;
    private static final int CODE_SERVICE_UNAVAILABLE = -2;
    private static final int CODE_CANCELLED = -3;
    private static final int CHUNK = 64 * 1024;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "COSClient");
        thread.setDaemon(true);
        return thread;
    });

    private final String appid;
    private final COSConfig config;
    private final Map<Integer, PutObjectRequest> pending = new ConcurrentHashMap<>();

    public COSClient(Context context, String appid, COSConfig config, String persistenceId) {
        this.appid = appid;
        this.config = config;
    }

    public void putObjectAsyn(final PutObjectRequest request) {
        if (request == null) {
            return;
        }
        request.setAppid(appid);
        pending.put(request.getRequestId(), request);
        WORKER.execute(() -> {
            if (pending.remove(request.getRequestId()) == null) {
                return; // cancelled while queued
            }
            String src = request.getSrcPath();
            if (src == null || !new File(src).isFile()) {
                report(request, CODE_FILE_NOT_FOUND, "source file not found: " + src, null);
                return;
            }
            try {
                put(request, new File(src));
            } catch (Exception e) {
                report(request, CODE_SERVICE_UNAVAILABLE, "COS service unavailable: " + e, null);
            }
        });
    }

    private void put(PutObjectRequest request, File file) throws Exception {
        String endPoint = config == null ? null : config.getEndPoint();
        URL url = new URL("http://" + request.getBucket() + "-" + request.getAppid() + "." + endPoint + "." + DOMAIN
                + "/" + encodePath(request.getCosPath()));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(file.length());
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        if (request.getSign() != null) conn.setRequestProperty("Authorization", request.getSign());
        if (request.getSha() != null) conn.setRequestProperty("x-cos-sha1", request.getSha());
        if (request.getInsertOnly() != null) conn.setRequestProperty("x-cos-insert-only", request.getInsertOnly());
        long total = file.length(), sent = 0;
        byte[] buf = new byte[CHUNK];
        try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                sent += n;
                IUploadTaskListener listener = request.getListener();
                if (listener != null) listener.onProgress(request, sent, total);
            }
        }
        int status = conn.getResponseCode();
        InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        JSONObject answer = new JSONObject(body == null ? "{}" : readAll(body));
        int code = answer.optInt("code", status < 400 ? 0 : -status);
        if (code != 0) {
            report(request, code, answer.optString("msg", "HTTP " + status), null);
            return;
        }
        PutObjectResult result = new PutObjectResult();
        result.msg = answer.optString("msg");
        result.access_url = answer.optString("access_url", null);
        result.source_url = answer.optString("source_url", null);
        report(request, 0, result.msg, result);
    }

    public boolean pauseTask(int requestId) {
        return false;
    }

    public boolean resumeTask(int requestId) {
        return false;
    }

    public boolean cancelTask(int requestId) {
        PutObjectRequest request = pending.remove(requestId);
        if (request == null) {
            return false;
        }
        PutObjectResult result = new PutObjectResult();
        result.code = CODE_CANCELLED;
        result.msg = "cancelled";
        IUploadTaskListener listener = request.getListener();
        if (listener != null) listener.onCancel(request, result);
        return true;
    }

    /** Success when {@code done} is given, else onFailed with code and msg. */
    private static void report(COSRequest request, int code, String msg, PutObjectResult done) {
        IUploadTaskListener listener = request.getListener();
        if (listener == null) {
            return;
        }
        if (done != null) {
            listener.onSuccess(request, done);
            return;
        }
        PutObjectResult result = new PutObjectResult();
        result.code = code;
        result.msg = msg;
        listener.onFailed(request, result);
    }

    private static String encodePath(String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String seg : path.replaceFirst("^/+", "").split("/")) {
            if (sb.length() > 0) sb.append('/');
            sb.append(URLEncoder.encode(seg, "UTF-8").replace("+", "%20"));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
