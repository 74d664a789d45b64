/*
 * Holds one file in an upload: its path, its position for ordering, a state of NORMAL, UPLOADING,
 * SUCCESS or FAILED, its progress, and the ID, name and URL set after upload. Identity comes only
 * from the file path, which matches how UploadTask keys resources by path.
 */
package com.talreren.common.media_manager.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Resource implements Serializable {
    private static final long serialVersionUID = 6118897794448578900L;
    public static final int NORMAL = 0;//普通 可重试
    public static final int UPLOADING = 1;//上传中
    public static final int SUCCESS = 2;//上传成功
    public static final int FAILED = -1;//上传失败
    private int state;
    private String filePath;
    private float percent;//上传进度
    private String cosID;//上传到腾讯服务器成功后返回的id
    private String cosName;
    private String accessUrl;
    private int position;//用于排序
    /**
     * UploadTask.isAllRequested compares the request count against the task's own count to tell
     * whether this resource has answered the current round.
     */
    private int requestID;
    private int requestCount;

    /**
     * The position defaults to 0, so resources built this way sort together.
     */
    public Resource(String filePath) {
        this(filePath, 0);

    }

    public Resource(String filePath, int position) {
        // Every new resource starts as NORMAL, which is the retryable state.
        this.state = NORMAL;
        this.filePath = filePath;
        this.position = position;
    }

    public int getRequestID() {
        return requestID;
    }

    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public void setRequestCount(int count) {
        this.requestCount = count;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getPosition() {
        return position;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCosID() {
        return cosID;
    }

    public void setCosID(String cosID) {
        this.cosID = cosID;
    }

    public String getCosName() {
        return cosName;
    }

    public void setCosName(String cosName) {
        this.cosName = cosName;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    @State
    public int getState() {
        return state;
    }

    public void setState(@State int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null paths as equal, so resources are matched by path text
        // alone.
        if (obj instanceof Resource) {
            Resource resource = (Resource) obj;
            return TextUtils.equals(this.filePath, resource.filePath);
        }
        // This falls back to identity, which gives false for any object that is not a Resource.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Equal paths give equal hashes, which keeps hashing in line with equals for non-null
        // paths.
        if (this.filePath != null) {
            return this.filePath.hashCode();
        }
        return super.hashCode();
    }

    /**
     * This marks state ints in the source only; it is not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }
}
