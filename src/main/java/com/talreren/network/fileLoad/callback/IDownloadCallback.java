package com.talreren.network.fileLoad.callback;

import com.talreren.network.fileLoad.download.entity.DownloadInfo;

/**
 * Download events, delivered on the main thread. A task ends with exactly one of onSuccess or
 * onFailed, unless it is removed first.
 */
public interface IDownloadCallback {

    /**
     * @param progress bytes on disk so far, including bytes from an earlier, resumed run
     * @param total    full file length, -1 if the server did not say
     * @param done     true for the last report of a finished download
     */
    void onProgress(DownloadInfo downloadInfo, long progress, long total, boolean done);

    void onSuccess(DownloadInfo downloadInfo, String filePath);

    void onFailed(DownloadInfo downloadInfo, String desc);
}
