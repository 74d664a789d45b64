/*
 * Persists the resume point of one download as JSON in a private shared preferences file, stored
 * under the hash of the task's url-and-path key. DownloadManager saves it repeatedly while
 * writing, reads it once before a task starts, and clears it on success or when resuming is turned
 * off. Each method does nothing, or returns null, when no app context is available.
 */
package com.talreren.network.fileLoad.break_point;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talreren.network.ZANetwork;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;

import java.io.File;

/**
 * Saves and restores the resume point of one download in shared preferences, keyed by the task's
 * url and target path.
 */
public class BreakPointManager {

    /**
     * One preferences file holds the points of all tasks; the per-task key keeps them apart.
     */
    private static final String PREFERENCE_NAME = "za_network_download_break_point";

    /**
     * Supplies both the key and the file path checked on read.
     */
    private final DownloadInfo downloadInfo;

    public BreakPointManager(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    /**
     * Null here makes every public method a no-op, so callers must cope with a missing saved
     * point.
     */
    private SharedPreferences getPreferences() {
        Context context = ZANetwork.getAppContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Two DownloadInfo objects with the same url and target path map to the same entry, matching
     * how DownloadManager matches tasks.
     */
    private String getKey() {
        return downloadInfo == null ? null : String.valueOf(downloadInfo.getTaskKey().hashCode());
    }

    /**
     * Stores breakLength, currentLength and fileLength of the task.
     */
    public void saveBreakPointInfo2Disk(long breakLength, long fileLength) {
        SharedPreferences preferences = getPreferences();
        String key = getKey();
        if (preferences == null || key == null) {
            return;
        }
        BreakPoint point = new BreakPoint();
        point.url = downloadInfo.url;
        point.filePath = downloadInfo.getFilePath();
        point.breakLength = breakLength;
        // currentLength is written equal to breakLength, so a restored point always reports
        // progress from where the bytes stop.
        point.currentLength = breakLength;
        point.fileLength = fileLength;
        // apply writes asynchronously, so a point saved just before the process dies may be lost
        // and the previous save is used instead.
        preferences.edit().putString(key, new Gson().toJson(point)).apply();
    }

    /**
     * Returns a copy of the task with the saved lengths, or null when nothing usable is saved.
     * The saved resume point is capped at the bytes really on disk, and a missing file means no
     * resume point.
     */
    public DownloadInfo getBreakPointInfoFromDisk() {
        SharedPreferences preferences = getPreferences();
        String key = getKey();
        if (preferences == null || key == null) {
            return null;
        }
        String json = preferences.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        BreakPoint point;
        try {
            // Malformed JSON is treated like no saved point rather than failing the download.
            point = new Gson().fromJson(json, BreakPoint.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (point == null) {
            return null;
        }
        String path = downloadInfo.getFilePath();
        long onDisk = 0;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                onDisk = file.length();
            }
        }
        // Example: saved 5000 but only 3000 bytes on disk gives 3000; a missing file gives 0,
        // which DownloadManager treats as no resume.
        long breakLength = Math.min(point.breakLength, onDisk);
        // The url, folder and name come from the live task, so the stored url and filePath are not
        // used on read.
        DownloadInfo info = new DownloadInfo(downloadInfo.url, downloadInfo.fileDir, downloadInfo.fileName);
        info.breakLength = breakLength;
        info.currentLength = breakLength;
        info.fileLength = point.fileLength;
        return info;
    }

    public void clearBreakPointInfo() {
        SharedPreferences preferences = getPreferences();
        String key = getKey();
        if (preferences == null || key == null) {
            return;
        }
        // Removes only this task's entry.
        preferences.edit().remove(key).apply();
    }

    private static class BreakPoint {
        String url;
        String filePath;
        long breakLength;
        long currentLength;
        long fileLength;
    }
}
