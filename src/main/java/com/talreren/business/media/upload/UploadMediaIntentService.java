/*
 * Uploads photos from a foreground intent service. The static helpers pack an avatar flag, a path
 * list and an optional description into an intent with the upload action, then start the service.
 * onHandleIntent unpacks those extras and hands them to an UploadMediaPresenter, which is released
 * when the service is destroyed.
 */
package com.talreren.business.media.upload;

import android.content.Context;
import android.content.Intent;

import com.talreren.business.compat.ForegroundIntentService;

import java.util.ArrayList;

/**
 * <pre>
 *     desc  : 上传媒体文件的 Service
 * </pre>
 */

public class UploadMediaIntentService extends ForegroundIntentService {
    /**
     * The action and extra keys are shared by the static starters and onHandleIntent, so both
     * sides must use these same constants.
     */
    private static final String ACTION_UPLOAD_MEDIA = "ACTION_UPLOAD_MEDIA";
    private static final String MEDIA_IS_AVATAR = "MEDIA_IS_AVATAR";
    private static final String MEDIA_PATH_LIST = "MEDIA_PATH_LIST";
    private static final String DESCRIPTION = "DESCRIPTION";


    private UploadMediaPresenter uploadMediaPresenter = new UploadMediaPresenter();

    public UploadMediaIntentService() {
        super(UploadMediaIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // Intents without an action are ignored, as are intents with any action other than the
        // upload one.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        switch (intent.getAction()) {
            case ACTION_UPLOAD_MEDIA:
                // A missing avatar flag reads as false. The path list is cast back from the
                // Serializable ArrayList stored by the starters. The description may be null,
                // because uploadAvatar never sets it.
                uploadMedia(
                        intent.getBooleanExtra(MEDIA_IS_AVATAR, false),
                        (ArrayList<String>) intent.getSerializableExtra(MEDIA_PATH_LIST),
                        intent.getStringExtra(DESCRIPTION)
                );
                break;
            default:
                break;
        }
    }

    private void uploadMedia(boolean isAvatar, ArrayList<String> mediaPathList, String description) {
        uploadMediaPresenter.uploadPhotoInBgService(this, isAvatar, mediaPathList, description);
    }

    /**
     * 上传头像
     */
    public static void uploadAvatar(Context context, String imagePath) {
        // Wraps the single path in a one-item list, so avatars go through the same upload path as
        // other media.
        ArrayList<String> mediaList = new ArrayList<>();
        mediaList.add(imagePath);
        Intent intent = new Intent(context, UploadMediaIntentService.class);
        intent.setAction(ACTION_UPLOAD_MEDIA);
        intent.putExtra(MEDIA_IS_AVATAR, true);
        intent.putExtra(MEDIA_PATH_LIST, mediaList);
        ForegroundIntentService.startService(context, intent);

    }

    /**
     * 上传图片
     *
     * @param isAvatar      是否头像
     * @param mediaPathList 图片path列表
     */
    public static void uploadMedia(Context context, boolean isAvatar, ArrayList<String> mediaPathList, String description) {
        Intent intent = new Intent(context, UploadMediaIntentService.class);
        intent.setAction(ACTION_UPLOAD_MEDIA);
        intent.putExtra(MEDIA_IS_AVATAR, isAvatar);
        intent.putExtra(MEDIA_PATH_LIST, mediaPathList);
        intent.putExtra(DESCRIPTION, description);
        ForegroundIntentService.startService(context, intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadMediaPresenter != null) {
            uploadMediaPresenter.release();
        }
    }
}
