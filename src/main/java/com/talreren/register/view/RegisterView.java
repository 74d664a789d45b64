/*
 * Callbacks a registration screen receives: a numbered step committed, a commit failing with two
 * strings, and a list of loaded photos.
 */
package com.talreren.register.view;

import com.talreren.base.frame.view.BaseView;
import com.talreren.common.media_manager.entity.UploadPhotoEntity;

import java.util.ArrayList;

/**
 * description : 注册view
 */

public interface RegisterView extends BaseView {

    void onStepCommitSuccess(int step);

    void onStepCommitFail(String tips, String showCapture);

    void onGetPhotoSuccess(ArrayList<UploadPhotoEntity.PhotoEntity> photos);
}
