/*
 * Starts uploads in the background: the static helpers put an action, an avatar flag, a list of
 * file paths and a description into an Intent and start this service. IntentService delivers each
 * Intent, one at a time, to onHandleIntent on a worker thread. For ACTION_UPLOAD_MEDIA,
 * onHandleIntent reads the same extras back and passes them to
 * UploadMediaPresenter.uploadPhotoInBgService. One presenter is created in the constructor, reused
 * for every Intent, and released in onDestroy.
 */
package com.talreren.common.media_manager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.talreren.common.media_manager.presenter.UploadMediaPresenter;

import java.util.ArrayList;

public class UploadMediaIntentService extends IntentService {
    /**
     * These keys are shared by the static starters that write the extras and by onHandleIntent
     * that reads them, so both sides must use the same names.
     */
    private static final String ACTION_UPLOAD_MEDIA = "ACTION_UPLOAD_MEDIA";
    private static final String ACTION_UPLOAD_VIDEO = "ACTION_UPLOAD_VIDEO";
    private static final String MEDIA_IS_AVATAR = "MEDIA_IS_AVATAR";
    private static final String MEDIA_PATH_LIST = "MEDIA_PATH_LIST";
    private static final String DESCRIPTION = "DESCRIPTION";
    private UploadMediaPresenter uploadMediaPresenter;

    public UploadMediaIntentService() {
        // IntentService uses this name for its worker thread.
        super(UploadMediaIntentService.class.getSimpleName());
        uploadMediaPresenter = new UploadMediaPresenter();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // A null action is returned early because a switch on a null String throws
            // NullPointerException.
            if (action == null) {
                return;
            }
            switch (action) {
                case ACTION_UPLOAD_MEDIA:
                    // If the flag is absent, the upload is treated as not an avatar.
                    boolean isAvatar = intent.getBooleanExtra(MEDIA_IS_AVATAR, false);
                    // The list was stored through the Serializable putExtra overload, so it is
                    // read back the same way; if the extra is absent, null is passed on to the
                    // presenter.
                    ArrayList mediaPathList = (ArrayList<String>) intent.getSerializableExtra(MEDIA_PATH_LIST);
                    // This is null when no description was put, as with uploadAvatar.
                    String description = intent.getStringExtra(DESCRIPTION);
                    uploadMedia(isAvatar, mediaPathList, description);
                    break;
                // Actions other than ACTION_UPLOAD_MEDIA do no work here.
                default:
                    break;
            }
        }
    }

    private void uploadMedia(boolean isAvatar, ArrayList<String> mediaPathList, String description) {
        // The service itself is passed as the Context for the presenter's work.
        uploadMediaPresenter.uploadPhotoInBgService(this, isAvatar, mediaPathList, description);
    }

    /**
     * 上传头像
     */
    public static void uploadAvatar(Context context, String mediaPath) {
        // A single path is wrapped in a one-element list so that avatars use the same list extra;
        // no description is put, so onHandleIntent reads null.
        ArrayList lists = new ArrayList();
        lists.add(mediaPath);
        Intent intent = new Intent(context, UploadMediaIntentService.class);
        intent.setAction(ACTION_UPLOAD_MEDIA);
        intent.putExtra(MEDIA_IS_AVATAR, true);
        intent.putExtra(MEDIA_PATH_LIST, lists);
        // startService only queues the Intent and returns at once; the upload runs later on the
        // service's worker thread.
        context.startService(intent);

    }

    /**
     * 上传照片
     */
    public static void uploadMedia(Context context, boolean isAvatar, ArrayList<String> mediaPathList, String description) {
        Intent intent = new Intent(context, UploadMediaIntentService.class);
        intent.setAction(ACTION_UPLOAD_MEDIA);
        intent.putExtra(MEDIA_IS_AVATAR, isAvatar);
        // A null list is carried through unchanged and reaches the presenter as null.
        intent.putExtra(MEDIA_PATH_LIST, mediaPathList);
        intent.putExtra(DESCRIPTION, description);
        context.startService(intent);
    }

    /**
     * 上传视频
     */
    public static void uploadVideo(Context context, ArrayList<String> mediaPathList) {
        Intent intent = new Intent(context, UploadMediaIntentService.class);
        intent.setAction(ACTION_UPLOAD_VIDEO);
        intent.putExtra(MEDIA_IS_AVATAR, false);
        intent.putExtra(MEDIA_PATH_LIST, mediaPathList);
        // An empty description is put rather than leaving the extra absent.
        intent.putExtra(DESCRIPTION, "");
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        // After the base teardown, the reference to the presenter is dropped.
        super.onDestroy();
        if (uploadMediaPresenter != null) {
            uploadMediaPresenter = null;
        }

    }
}
