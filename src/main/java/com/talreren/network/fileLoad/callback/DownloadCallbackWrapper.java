/*
 * Forwards download events to an optional inner callback. Once a download ends in success or
 * failure, it asks the DownloadManager singleton to start its next task; progress events do not
 * advance the queue.
 */
package com.talreren.network.fileLoad.callback;

import com.talreren.network.fileLoad.download.DownloadManager;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;

public class DownloadCallbackWrapper implements IDownloadCallback {
    private IDownloadCallback inner;

    public DownloadCallbackWrapper(IDownloadCallback callback) {
        this.inner = callback;
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo, long progress, long total, boolean done) {
        if (inner != null) {
            inner.onProgress(downloadInfo, progress, total, done);
        }
    }

    @Override
    public void onSuccess(DownloadInfo downloadInfo, String filePath) {
        if (inner != null) {
            inner.onSuccess(downloadInfo, filePath);
        }
        // Runs after the inner callback, and also when none was given, so the queue moves on
        // either way.
        DownloadManager.getInstance().tryStartNextTask();
    }

    @Override
    public void onFailed(DownloadInfo downloadInfo, String desc) {
        if (inner != null) {
            inner.onFailed(downloadInfo, desc);
        }
        DownloadManager.getInstance().tryStartNextTask();
    }
}
