/*
 * Callbacks that a video upload screen implements: a loading indicator with a message, and upload
 * progress.
 */
package com.talreren.business.media.upload;

import com.talreren.base.frame.view.BaseView;

public interface VideoUploadView extends BaseView {

    void showLoading(String msg);

    void hideLoading();

    // 上传进度变化回调
    void onProgress(int progress);
}
