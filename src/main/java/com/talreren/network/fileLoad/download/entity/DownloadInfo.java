package com.talreren.network.fileLoad.download.entity;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * One file to download. url plus the target path identify the task; the length fields are filled
 * in while downloading and by ZANetwork.getDownloadTaskBreakProgressInfo.
 */
public class DownloadInfo implements Serializable {
    private static final long serialVersionUID = 2093154722339476130L;

    public String url;

    /**
     * Folder the file is saved in.
     */
    public String fileDir;

    /**
     * File name inside fileDir. When empty, the last path segment of url is used.
     */
    public String fileName;

    /**
     * Full length of the file in bytes, 0 until known.
     */
    public long fileLength;

    /**
     * Bytes downloaded so far.
     */
    public long currentLength;

    /**
     * Bytes already on disk when the download was interrupted; the next run resumes from here.
     */
    public long breakLength;

    /**
     * When false an existing partial file is discarded and the download starts from 0.
     */
    public boolean isBreakPoint = true;

    /**
     * Timeout in milliseconds for this download; 0 or less uses the configured download timeout.
     */
    public long timeout;

    public DownloadInfo() {
    }

    public DownloadInfo(String url, String fileDir, String fileName) {
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    public String getFileName() {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name;
    }

    /**
     * Full target path, or null when the folder or name cannot be worked out.
     */
    public String getFilePath() {
        String name = getFileName();
        if (TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(name)) {
            return null;
        }
        return new File(fileDir, name).getPath();
    }

    /**
     * Key of this task, built from url and target path.
     */
    public String getTaskKey() {
        return url + "|" + getFilePath();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadInfo)) {
            return false;
        }
        return getTaskKey().equals(((DownloadInfo) o).getTaskKey());
    }

    @Override
    public int hashCode() {
        return getTaskKey().hashCode();
    }

    @Override
    public String toString() {
        return "DownloadInfo{url='" + url + "', path='" + getFilePath() + "', fileLength=" + fileLength
                + ", currentLength=" + currentLength + ", breakLength=" + breakLength + "}";
    }
}
