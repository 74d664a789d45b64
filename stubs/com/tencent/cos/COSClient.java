// Stand-in for com.tencent.cos.COSClient (legacy Tencent COS upload SDK, not served by any registry).
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Upload client without a cloud behind it. Asynchronous uploads are queued on one worker thread
 * and end in {@link IUploadTaskListener#onFailed} (code -1 for a missing source file, -2 because
 * no COS service is reachable). A queued upload can still be cancelled, which reports onCancel
 * instead. Pause and resume are not supported and return false.
 */
public class COSClient {
    private static final int CODE_FILE_NOT_FOUND = -1;
    private static final int CODE_SERVICE_UNAVAILABLE = -2;
    private static final int CODE_CANCELLED = -3;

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
                report(request, CODE_FILE_NOT_FOUND, "source file not found: " + src, false);
            } else {
                String endPoint = config == null ? null : config.getEndPoint();
                report(request, CODE_SERVICE_UNAVAILABLE, "COS service unavailable (region " + endPoint + ")", false);
            }
        });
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
        report(request, CODE_CANCELLED, "cancelled", true);
        return true;
    }

    private static void report(COSRequest request, int code, String msg, boolean cancelled) {
        IUploadTaskListener listener = request.getListener();
        if (listener == null) {
            return;
        }
        PutObjectResult result = new PutObjectResult();
        result.code = code;
        result.msg = msg;
        if (cancelled) {
            listener.onCancel(request, result);
        } else {
            listener.onFailed(request, result);
        }
    }
}
