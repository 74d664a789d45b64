/*
 * Extends Callback with an upload progress hook whose default does nothing, so subclasses override
 * it only when needed.
 */
package com.talreren.network.fileLoad.callback;

import com.talreren.network.Callback;

/**
 * 文件上传进度回调。
 * 继承父类接口，扩展文件上传接口
 */
public abstract class UploadCallback<T> extends Callback<T> {
    public void onProgress(int fileIndex, long progress,
                           long total, long timeInterval, long filedIntervals, boolean done) {

    }

}
