package com.talreren.network.manager;

import com.talreren.network.Callback;
import com.talreren.network.fileLoad.callback.UploadCallback;
import com.talreren.network.fileLoad.upload.ProgressRequestBody;
import com.talreren.network.fileLoad.upload.entity.UploadInfo;
import com.talreren.network.retrofit.BaseSubscriber;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builder for a multipart file upload: upload(info) .callback(cb). Upload progress reaches the
 * callback when it is an UploadCallback.
 */
public class UploadRequestManagerBuilder<T> extends ARequestManagerBuilder {

    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private UploadInfo<T> uploadInfo;

    /**
     * Uploads are not retried unless asked, since a retry sends every file again.
     */
    private int retryCount = 0;

    public UploadRequestManagerBuilder<T> upload(UploadInfo<T> uploadInfo) {
        this.uploadInfo = uploadInfo;
        return this;
    }

    public UploadRequestManagerBuilder<T> setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    @Override
    public UploadRequestManagerBuilder<T> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    /**
     * Starts the upload. As with ApiRequestManagerBuilder, the callback's type is not checked
     * against T.
     */
    @SuppressWarnings("unchecked")
    public void callback(Callback<?> callback) {
        BaseSubscriber<T> subscriber = new BaseSubscriber<>((Callback<T>) callback);
        Observable<T> source = null;
        if (uploadInfo != null) {
            UploadCallback<T> progressCallback = callback instanceof UploadCallback ? (UploadCallback<T>) callback : null;
            source = uploadInfo.getApi(buildFileMap(uploadInfo.getFiles(), progressCallback));
        }
        if (source == null) {
            source = Observable.error(new IllegalStateException("upload observable is null"));
        }
        execute(source, subscriber, retryCount);
    }

    /**
     * Keys follow Retrofit's @PartMap convention, so each entry becomes a part named after
     * paramName with the file's name as filename. Entries for missing files are skipped.
     */
    private HashMap<String, RequestBody> buildFileMap(List<UploadInfo.FileAndParamName> files, final UploadCallback<T> callback) {
        HashMap<String, RequestBody> fileMap = new HashMap<>();
        if (files == null) {
            return fileMap;
        }
        for (int i = 0; i < files.size(); i++) {
            UploadInfo.FileAndParamName item = files.get(i);
            if (item == null || item.file == null || !item.file.exists()) {
                continue;
            }
            File file = item.file;
            RequestBody body = RequestBody.create(MediaType.parse(guessMimeType(file.getName())), file);
            if (callback != null) {
                final int fileIndex = i;
                body = new ProgressRequestBody(body, new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(long progress, long total, long timeInterval, long bytesInterval, boolean done) {
                        callback.onProgress(fileIndex, progress, total, timeInterval, bytesInterval, done);
                    }
                });
            }
            String key = item.paramName + "\"; filename=\"" + file.getName();
            // Same part name and file name twice: keep both parts by making the key unique.
            String uniqueKey = key;
            int n = 1;
            while (fileMap.containsKey(uniqueKey)) {
                uniqueKey = item.paramName + "\"; filename=\"" + (n++) + "_" + file.getName();
            }
            fileMap.put(uniqueKey, body);
        }
        return fileMap;
    }

    private static String guessMimeType(String fileName) {
        try {
            FileNameMap fileNameMap = URLConnection.getFileNameMap();
            String type = fileNameMap.getContentTypeFor(fileName);
            if (type != null) {
                return type;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String lower = fileName == null ? "" : fileName.toLowerCase();
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        }
        return DEFAULT_MIME_TYPE;
    }
}
