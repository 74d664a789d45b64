/*
 * Checks local photo files, compresses them off the main thread and uploads them through the
 * shared MediaManager, or passes them to UploadMediaIntentService for background upload. Every
 * public uploadPhoto overload funnels into the four-argument one, which filters paths with
 * checkPhotoSizeValid, compresses them in a UseCase and hands the result to exeUploadPhoto in the
 * callback. Foreground results arrive through a listener registered on MediaManager, which copies
 * its success count into uploadPhotoSuccessCount and ends in a toast. release detaches that
 * listener, and getRingDuring is a standalone static helper for reading a media duration.
 */
package com.talreren.common.media_manager.presenter;

import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleObserver;

import com.talreren.base.frame.view.BaseView;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.common.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.use_case.Callback;
import com.talreren.common.framework.use_case.UseCase;
import com.talreren.common.framework.use_case.UseCaseUtil;
import com.talreren.common.media_manager.UploadMediaIntentService;
import com.talreren.common.media_manager.entity.CosSign;
import com.talreren.common.media_manager.manager.MediaManager;
import com.talreren.common.media_manager.manager.PhotoManager;
import com.talreren.common.media_manager.service.MediaService;
import com.talreren.common.utils.LGImgCompressor;
import com.talreren.log.LogUtils;
import com.talreren.media.Reponse;
import com.talreren.media.RequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UploadMediaPresenter implements LifecycleObserver {

    private static final int UPLOAD_PHOTO_MIN_PICTURE_WIDTH = 100;                      // 上传相册照片允许的最小宽度要求
    private static final int UPLOAD_PHOTO_MIN_PICTURE_HEIGHT = 100;                     // 上传相册照片允许的最小高度要求
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; a file is rejected only when strictly larger than this.
     */
    private static final long UPLOAD_PHOTO_MAX_LENGTH = 10 * 1024 * 1024;               // 上传相册照片允许的最大size要求

    /**
     * Written from the upload listener callbacks and read by uploadOnEndNormal, hence volatile.
     */
    private volatile int uploadPhotoSuccessCount = 0;                   // 图片上传成功的数量
    /**
     * Stays null when the no-argument constructor is used, in which case every uploadPhoto
     * overload returns without doing anything.
     */
    private BaseView baseView;
    private MediaService mService;
    /**
     * Set only by uploadAvatarSilent for the duration of its own upload call, so only that upload
     * skips the loading dialog.
     */
    private boolean isSilentUpload = false;

    /**
     * Leaves baseView null, so only uploadPhotoInBgService, release and the static getRingDuring
     * do work on an instance built this way.
     */
    public UploadMediaPresenter() {
    }

    public UploadMediaPresenter(BaseView baseView) {
        this.baseView = baseView;
    }

    /**
     * Resetting the flag right after the call is enough, because the loading check in uploadPhoto
     * runs synchronously before it returns; only the compression and upload continue later.
     */
    public void uploadAvatarSilent(String filePath) {
        isSilentUpload = true;
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(filePath);
        uploadPhoto(true, pathList, false);
        isSilentUpload = false;
    }

    /**
     * 上传头像or相册
     *
     * @param isAvatar true - 头像， false - 相册
     * @param pathList 文件路径集合
     */
    public void uploadPhoto(boolean isAvatar, ArrayList<String> pathList) {
        // Defaults to a foreground upload, so the loading dialog is shown unless a silent upload
        // is in progress.
        uploadPhoto(isAvatar, pathList, false);
    }

    public void uploadPhoto(boolean isAvatar, String mediaPath, boolean uploadInBgService) {
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(mediaPath);
        uploadPhoto(isAvatar, pathList, uploadInBgService);
    }

    public void uploadPhoto(boolean isAvatar, ArrayList<String> pathList, boolean uploadInBgService) {
        uploadPhoto(isAvatar, pathList, uploadInBgService, null);
    }

    /**
     * @param isAvatar 是否为头像
     * @param pathList 图片路径集合
     * @param isUploadInBgService 是否在后台上传图片
     * @param textId 文本描述
     */
    public void uploadPhoto(boolean isAvatar, ArrayList<String> pathList, boolean isUploadInBgService, String textId) {
        // A view with a live context is required because validation toasts, the loading dialog and
        // the lifecycle provider all come from it.
        if (baseView == null || baseView.getContext() == null || pathList == null || pathList.isEmpty()) {
            return;
        }
        // Missing, oversized or too-small files are dropped here with a toast each, so the later
        // total counts only files that passed.
        final ArrayList<String> tmpMediaPathList = checkPhotoSizeValid(baseView.getContext(), pathList);

        if (tmpMediaPathList == null || tmpMediaPathList.isEmpty()) {
            return;
        }

        // The dialog shown here is hidden only in the MediaManager listener callbacks of the
        // foreground branch.
        if (!isSilentUpload && !isUploadInBgService) {
            LoadingManager.showLoading(baseView.getContext(), R.string.uploading);
        }
        UseCaseUtil
                .with(baseView.getLifecycleProvider())
                .exe(new UseCase<ArrayList<String>>() {

                    @Override
                    public ArrayList<String> exe() {
                        String mediaPath;
                        for (int i = 0; i < tmpMediaPathList.size(); i++) {
                            mediaPath = tmpMediaPathList.get(i);
                            // When compression yields an empty path or no file, the original path
                            // stays in the list and is uploaded uncompressed.
                            String path = LGImgCompressor.getInstance().compressImage(mediaPath, 750, 750, 600);
                            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                                // 替换掉之前的缓存，这样上传的时候所有地方就全是压缩过的图片了，不会发生某个地方取到的是压缩过的，
                                // 而有些地方取到的是未压缩的
                                tmpMediaPathList.set(i, path);
                                PhotoManager.replacePhoto(path, mediaPath);
                            }
                        }
                        // Returns the same list it received, with compressed paths substituted in
                        // place.
                        return tmpMediaPathList;
                    }
                })
                .callback(new Callback<ArrayList<String>>() {
                    @Override
                    public void onNext(ArrayList<String> data) {
                        exeUploadPhoto(isAvatar, data, isUploadInBgService, textId);
                    }
                });
    }

    private void exeUploadPhoto(boolean isAvatar,
                                ArrayList<String> mediaPathList,
                                boolean uploadInBgService,
                                String textId) {
        // The background branch gives no loading dialog and no result toast from this method; the
        // foreground branch reports through the listener below.
        if (uploadInBgService) {
            UploadMediaIntentService.uploadMedia(baseView.getContext(), isAvatar, mediaPathList, textId);
        } else {
            MediaManager.getInstance().setContext(BaseApplication.getContext());
            // The first argument encodes the target: 1 for avatar, 0 for album.
            MediaManager.getInstance().uploadImages(isAvatar ? 1 : 0, mediaPathList);
            MediaManager.getInstance().setIMediaUploadTaskListener(new MediaManager.IMediaUploadListener() {

                @Override
                public void onSuccess(RequestTask task, Reponse reponse, CosSign sign) {
                    LoadingManager.hideLoading(baseView.getContext());
                    uploadPhotoSuccessCount = MediaManager.getInstance().getUploadSuccessCount();
                    // The total is the size of the filtered list, so files rejected during
                    // validation never count as failures.
                    uploadOnEndNormal(isAvatar, mediaPathList.size());
                }

                @Override
                public void onBusinessError(RequestTask task, int errorCode, String errorDesc) {
                    LoadingManager.hideLoading(baseView.getContext());
                    uploadPhotoError(R.string.upload_failure);
                }

                @Override
                public void onError(RequestTask task, int errorCode, String errorMsg) {
                    LoadingManager.hideLoading(baseView.getContext());
                    uploadPhotoError(R.string.no_network_connected);
                }
            });
        }
    }

    /**
     * 上传照片失败
     */
    private void uploadPhotoError(int toastDescRes) {
        ToastUtils.toast(BaseApplication.getContext(), toastDescRes);
    }

    /**
     * 上传照片结束后
     *
     * @param photoCount  上传的图片总数
     */
    private void uploadOnEndNormal(boolean isAvatar, int photoCount) {
        // For example, 3 album photos with 2 successes give uploadSuccess(false, 2, 1) and a
        // partial-success toast; 0 successes fall through to the failure toast.
        if (uploadPhotoSuccessCount == photoCount) {
            uploadSuccess(isAvatar, uploadPhotoSuccessCount, 0);
        } else if ((photoCount - uploadPhotoSuccessCount) != 0 && uploadPhotoSuccessCount != 0) {
            uploadSuccess(isAvatar, uploadPhotoSuccessCount, photoCount - uploadPhotoSuccessCount);
        } else if (uploadPhotoSuccessCount == 0) {
            uploadPhotoError(R.string.upload_failure);
        }
    }

    /**
     * 上传成功时的吐司
     */
    private void uploadSuccess(boolean isAvatar, int successCount, int failureCount) {
        // Avatar uploads always get the plain success toast, whatever the failure count.
        if (isAvatar) {
            ToastUtils.toast(BaseApplication.getContext(), R.string.upload_success);
        } else {
            if (failureCount == 0) {
                ToastUtils.toast(BaseApplication.getContext(), R.string.upload_success);
            } else {
                ToastUtils.toast(BaseApplication.getContext(), R.string.upload_part_success);
            }
        }
    }

    /**
     * 上传完成
     */
    private void uploadOnEndInBgService(boolean isAvatar) {

    }

    /**
     * Skips validation, compression and the loading dialog; it only starts the upload, shows error
     * toasts on failure and records the success count on success.
     */
    public void uploadPhotoInBgService(Service context, final boolean isAvatar, final ArrayList<String> pathList, String textId) {
        MediaManager.getInstance().setContext(BaseApplication.getContext());
        MediaManager.getInstance().uploadImages(isAvatar ? 1 : 0, pathList);
        MediaManager.getInstance().setIMediaUploadTaskListener(new MediaManager.IMediaUploadListener() {

            @Override
            public void onSuccess(RequestTask task, Reponse reponse, CosSign sign) {
                uploadPhotoSuccessCount = MediaManager.getInstance().getUploadSuccessCount();
                uploadOnEndInBgService(isAvatar);
            }

            @Override
            public void onBusinessError(RequestTask task, int errorCode, String errorDesc) {
                uploadPhotoError(R.string.upload_failure);
            }

            @Override
            public void onError(RequestTask task, int errorCode, String errorMsg) {
                uploadPhotoError(R.string.no_network_connected);
            }
        });
    }

    /**
     * 检查上传的相册的大小
     */
    private ArrayList<String> checkPhotoSizeValid(Context context, ArrayList<String> pathList) {
        // Returns null rather than an empty list for no input; the caller treats both the same.
        if (pathList == null || pathList.isEmpty()) {
            return null;
        }
        final ArrayList<String> tmpPathList = new ArrayList<>();
        for (String pic : pathList) {
            if (TextUtils.isEmpty(pic)) {
                continue;
            }
            final File file = new File(pic);
            if (!file.exists()) {
                ToastUtils.toast(context, R.string.file_no_exists, 0);
                continue;
            }

            LogUtils.i("upload photo","file length:"+file.length());
            if (file.length() > UPLOAD_PHOTO_MAX_LENGTH) {
                ToastUtils.toast(context, R.string.upload_photo_too_big, 0);
                continue;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only the dimensions are read and no pixels are allocated; if
            // decoding fails, outWidth and outHeight are -1, so the file is rejected as too small.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            LogUtils.i("upload photo","file width:" + options.outWidth + " height:" + options.outHeight);
            // Both sides must be at least 100: 100x100 passes, while 100x99 is rejected.
            if (options.outHeight < UPLOAD_PHOTO_MIN_PICTURE_HEIGHT || options.outWidth < UPLOAD_PHOTO_MIN_PICTURE_WIDTH) {
                ToastUtils.toast(context, R.string.upload_photo_too_small, 0);
            } else {
                tmpPathList.add(pic);
            }
        }

        // Null when every path was rejected.
        return !tmpPathList.isEmpty() ? tmpPathList : null;
    }

    /**
     * Returns the duration metadata as a string of milliseconds, or "0" when it is missing or any
     * exception occurs.
     */
    public static String getRingDuring(String mUri){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // With a null mUri no source is set; whatever extraction then does, an exception or an
            // empty value both end as "0".
            if (mUri != null) {
                HashMap<String, String> headers=new HashMap<>();
                // A fixed User-Agent header is sent when the source is fetched over the network.
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                mmr.setDataSource(mUri, headers);
            }

            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? "0" : duration;
        } catch (Exception ex) {
            return "0";
        } finally {
            // Runs on every path, including the early returns, so the retriever's native resources
            // are always freed.
            mmr.release();
        }
    }

    /**
     * Clears the listener on the shared MediaManager so that later upload results no longer call
     * back into this presenter or its view.
     */
    public void release(){
        MediaManager.getInstance().setIMediaUploadTaskListener(null);
    }

}
