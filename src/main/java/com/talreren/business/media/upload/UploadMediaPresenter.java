/*
 * Checks local image paths, compresses or rotates the images off the main thread, then uploads
 * them through the shared MediaManager singleton in the foreground or hands them to
 * UploadMediaIntentService; it also uploads one video through ZANetwork with progress reporting.
 * The uploadPhoto overloads funnel into the five-argument version, which filters files by size and
 * dimensions, shows a loading dialog, processes images in a UseCase and then calls exeUploadPhoto.
 * Results reach the app as toasts and as the broadcasts "upload_media_success",
 * "upload_avatar_success" and "upload_media_fail". An avatar success also refreshes the cached
 * basic profile through a provider looked up with ARouter. The listener installed on MediaManager
 * is process-wide, so release clears it.
 */
package com.talreren.business.media.upload;

import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.view.BaseView;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.business.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.framework.network.ZAUploadCallback;
import com.talreren.common.framework.use_case.Callback;
import com.talreren.common.framework.use_case.UseCase;
import com.talreren.common.framework.use_case.UseCaseUtil;
import com.talreren.common.iprovider.profile.IMyBasicProfileCacheProvider;
import com.talreren.common.media_manager.entity.CosSign;
import com.talreren.common.media_manager.manager.MediaManager;
import com.talreren.common.utils.LGImgCompressor;
import com.talreren.log.LogUtils;
import com.talreren.media.Reponse;
import com.talreren.media.RequestTask;
import com.talreren.network.ZANetwork;
import com.talreren.network.fileLoad.upload.entity.UploadInfo;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class UploadMediaPresenter {

    /**
     * Stays null when the no-argument constructor is used; the foreground uploadPhoto path then
     * returns at once, while uploadPhotoInBgService and uploadVideo never read this field.
     */
    private BaseView baseView;
    /**
     * Business type codes passed to MediaManager.uploadImages; only DEFAULT and AVATAR are chosen
     * in this class, by the isAvatar flag.
     */
    public static final int BUSINESS_TYPE_DEFAULT = 0;// 动态图片
    public static final int BUSINESS_TYPE_AVATAR = 1;// 动态头像
    public static final int BUSINESS_TYPE_UPLOAD_CROPPED_IMG = 4;// 上传裁剪的图片
    /**
     * Looked up by route path in both constructors; every use checks it for null, so profile
     * refresh is skipped if ARouter returns nothing.
     */
    private IMyBasicProfileCacheProvider provider;

    public UploadMediaPresenter(BaseView baseView) {
        this.baseView = baseView;
        this.provider = (IMyBasicProfileCacheProvider) ARouter.getInstance()
                .build("/business/provider/MyBasicProfileCacheProvider").navigation();
    }
    /**
     * Leaves baseView null, which suits only the background-service and video entry points.
     */
    public UploadMediaPresenter() {
        this.provider = (IMyBasicProfileCacheProvider) ARouter.getInstance()
                .build("/business/provider/MyBasicProfileCacheProvider").navigation();
    }

    /**
     * Both edges must reach the minimum in checkPhotoSizeValid, so a 100x99 image is rejected as
     * too small.
     */
    private static final int UPLOAD_PHOTO_MIN_PICTURE_WIDTH = 100;
    private static final int UPLOAD_PHOTO_MIN_PICTURE_HEIGHT = 100;
    /**
     * Written from MediaManager listener callbacks and read by uploadOnEndNormal and
     * uploadOnEndInBgService; it holds MediaManager's count, not a count kept here.
     */
    private volatile int uploadPhotoSuccessCount = 0;// 上传成功数目
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; the check is strictly greater-than, so a file of
     * exactly this length is still accepted.
     */
    public static final long UPLOAD_PHOTO_MAX_LENGTH = 10 * 1024 * 1024;// 上传照片大小限制

    /**
     * Used only for non-avatar uploads with no failures; when null or empty, the formatted
     * success-count string is shown instead.
     */
    private String successToast;// 成功时的toast

    /**
     * 上传头像（单个）
     */
    public void uploadAvatar(String avatarPath) {
        ArrayList<String> avatarPathList = new ArrayList<>();
        avatarPathList.add(avatarPath);
        // Avatars always go through the foreground, compressing path.
        uploadPhoto(true, avatarPathList);
    }

    /**
     * 上传头像（单个）
     */
    public void uploadAvatar(String avatarPath, boolean isUploadInBgService) {
        ArrayList<String> avatarPathList = new ArrayList<>();
        avatarPathList.add(avatarPath);
        uploadPhoto(true, avatarPathList, isUploadInBgService);
    }

    /**
     * 批量上传照片
     */
    public void uploadPhoto(boolean isAvatar, ArrayList<String> mediaPathList) {
        // Defaults to foreground upload with compression and no description.
        uploadPhoto(isAvatar, mediaPathList, false);
    }

    /**
     * 上传图片（单个）
     *
     * @param isAvatar            是否是上传头像
     * @param mediaPath           图片路径
     * @param isUploadInBgService 是否在后台上传
     */
    public void uploadPhoto(boolean isAvatar, String mediaPath, boolean isUploadInBgService) {
        ArrayList<String> mediaPathList = new ArrayList<>();
        mediaPathList.add(mediaPath);
        uploadPhoto(isAvatar, mediaPathList, isUploadInBgService);
    }

    /**
     * 批量上传照片
     *
     * @param isAvatar            是否是上传头像
     * @param mediaPathList       图片（本地）路径列表
     * @param isUploadInBgService 是否在后台上传
     */
    public void uploadPhoto(boolean isAvatar, ArrayList<String> mediaPathList, boolean isUploadInBgService, boolean notCompress) {
        // Passes a null description.
        uploadPhoto(isAvatar, mediaPathList, isUploadInBgService,
                null, notCompress);
    }

    /**
     * 批量上传照片
     *
     * @param isAvatar            是否是上传头像
     * @param mediaPathList       图片（本地）路径列表
     * @param isUploadInBgService 是否在后台上传
     */
    public void uploadPhoto(boolean isAvatar, ArrayList<String> mediaPathList, boolean isUploadInBgService) {
        uploadPhoto(isAvatar, mediaPathList, isUploadInBgService, false);
    }

    /**
     * 批量上传照片
     *
     * @param isAvatar            是否是上传头像
     * @param mediaPathList       图片（本地）路径列表
     * @param isUploadInBgService 是否在后台上传
     * @param description         上传的描述
     */
    public void uploadPhoto(boolean isAvatar, ArrayList<String> mediaPathList, boolean isUploadInBgService, String description) {
        uploadPhoto(isAvatar, mediaPathList, isUploadInBgService, description, false);
    }

    /**
     * 批量上传照片
     *
     * @param isAvatar            是否是上传头像
     * @param mediaPathList       图片（本地）路径列表
     * @param isUploadInBgService 是否在后台上传
     * @param description         上传的描述
     * @param notCompress         是否不执行压缩
     */
    public void uploadPhoto(boolean isAvatar, ArrayList<String> mediaPathList, boolean isUploadInBgService, String description, boolean notCompress) {

        // Missing view, context or paths make the call a silent no-op, with no toast or broadcast.
        if (baseView == null ||
                baseView.getContext() == null || mediaPathList == null ||
                mediaPathList.isEmpty()) {
            return;
        }

        // Each rejected file has already shown its own toast here; a null result means nothing
        // passed.
        final ArrayList<String> tmpMediaPathList = checkPhotoSizeValid(baseView.getContext(), mediaPathList);

        if (tmpMediaPathList == null || tmpMediaPathList.isEmpty()) {
            return;
        }

        // 压缩图片
        LoadingManager.showLoading(baseView.getContext(), R.string.uploading);
        // The loading dialog opened above stays visible until exeUploadPhoto or one of its
        // listener callbacks hides it.
        UseCaseUtil.with(baseView.getLifecycleProvider())
                .exe(new UseCase<ArrayList<String>>() {
                    @Override
                    public ArrayList<String> exe() {
                        // Rewrites the filtered list in place, slot by slot, so the order of paths
                        // matches the caller's order minus rejected files.
                        for (int i = 0; i < tmpMediaPathList.size(); i++) {
                            String oldPath = tmpMediaPathList.get(i);
                            // With notCompress only a rotated copy is requested; otherwise
                            // compressImage is called with 750, 750 and 600.
                            String newPath = notCompress
                                    ? LGImgCompressor.getInstance().getRotateImage(oldPath)
                                    : LGImgCompressor.getInstance().compressImage(oldPath,
                                    750, 750, 600);
                            // A path is replaced only when a non-empty result names an existing
                            // file, so a failed compression leaves the original file to be
                            // uploaded.
                            if (!TextUtils.isEmpty(newPath)) {
                                File compressedFile = new File(newPath);
                                if (compressedFile.exists()) {
                                    tmpMediaPathList.set(i, newPath);
                                }
                            }
                        }
                        return tmpMediaPathList;
                    }
                })
                .callback(new Callback<ArrayList<String>>() {
                    @Override
                    public void onNext(ArrayList<String> mediaPathList) {
                        // Receives the processed list from the UseCase and starts the chosen
                        // upload mode.
                        exeUploadPhoto(isAvatar, mediaPathList, isUploadInBgService, description);
                    }
                });
    }

    private void exeUploadPhoto(final boolean isAvatar, final ArrayList<String> mediaPathList, boolean isUploadInBgService, String description) {

        // 在后台上传
        if (isUploadInBgService) {
            // In background mode the dialog closes at once because the service owns the upload
            // from here; no toast comes from this method in that case.
            LoadingManager.hideLoading(baseView.getContext());
            UploadMediaIntentService.uploadMedia(baseView.getContext(), isAvatar, mediaPathList, description);
            return;
        }

        // 在前台上传
        MediaManager.getInstance().setContext(BaseApplication.getContext());
        // The upload is started before the listener is registered on the next line.
        MediaManager.getInstance().uploadImages(isAvatar ? BUSINESS_TYPE_AVATAR : BUSINESS_TYPE_DEFAULT, mediaPathList);
        // MediaManager is a singleton, so this replaces any listener set earlier, including by
        // another presenter; release clears it.
        MediaManager.getInstance().setIMediaUploadTaskListener(new MediaManager.IMediaUploadListener() {

            @Override
            public void onSuccess(RequestTask requestTask, Reponse reponse, CosSign cosSign) {
                LoadingManager.hideLoading(baseView.getContext());
                // Takes MediaManager's running success count rather than counting callbacks, then
                // compares it with the number of paths sent.
                UploadMediaPresenter.this.uploadPhotoSuccessCount = MediaManager.getInstance().getUploadSuccessCount();
                uploadOnEndNormal(isAvatar, mediaPathList.size());
            }

            @Override
            public void onBusinessError(RequestTask requestTask, int i, String s) {
                LoadingManager.hideLoading(baseView.getContext());
                // An empty business message falls back to the generic failure string.
                if (TextUtils.isEmpty(s)) {
                    uploadPhotoError(R.string.upload_failure);
                } else {
                    uploadPhotoError(s);
                }
            }

            @Override
            public void onError(RequestTask requestTask, int i, String s) {
                LoadingManager.hideLoading(baseView.getContext());
                // Any onError is reported as a network failure, whatever code or message arrives.
                uploadPhotoError(R.string.no_network_connected);
            }
        });
    }

    /**
     * Both overloads send the failure broadcast first and then toast, so listeners learn of the
     * failure even when the toast is just a message.
     */
    private void uploadPhotoError(int messageId) {
        BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "upload_media_fail");
        ToastUtils.toast(BaseApplication.getContext(), messageId);
    }

    private void uploadPhotoError(String message) {
        BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "upload_media_fail");
        ToastUtils.toast(BaseApplication.getContext(), message);
    }

    /**
     * Sorts the outcome by count: 3 of 3 gives uploadSuccess(3, 0); 2 of 3 gives uploadSuccess(2,
     * 1); 0 of 3 gives the failure toast and broadcast.
     */
    private void uploadOnEndNormal(boolean isAvatar, int totalCount) {
        // 上传成功数目等于总上传数目
        if (uploadPhotoSuccessCount == totalCount) {
            // 所有上传数目都成功
            uploadSuccess(isAvatar, uploadPhotoSuccessCount, 0);
        } else if (totalCount - uploadPhotoSuccessCount != 0 && uploadPhotoSuccessCount != 0) {
            // 有成功上传，也有上传失败的
            uploadSuccess(isAvatar, uploadPhotoSuccessCount, totalCount - uploadPhotoSuccessCount);
        } else if (uploadPhotoSuccessCount == 0) {
            // 所有上传数目都失败
            uploadPhotoError(R.string.upload_failure);
        }
    }

    /**
     * Partial success is still treated as success: for non-avatar uploads the success broadcast
     * goes out even when failCount is above zero, with a toast showing both counts.
     */
    private void uploadSuccess(boolean isAvatar, int successCount, int failCount) {
        if (isAvatar) {
            //更新基本资料
            if (provider != null) {
                // Refreshes the cached basic profile so the new avatar is picked up.
                provider.updateMyBasicProfileFromServer();
            }
            BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "upload_avatar_success");
            // Avatar uploads always show the fixed success string and ignore successToast.
            ToastUtils.toastDelayed(BaseApplication.getContext(), R.string.upload_success);
        } else {
            if (failCount == 0) {
                if (TextUtils.isEmpty(successToast)) {
                    ToastUtils.toastDelayed(BaseApplication.getContext(),
                            BaseApplication.getContext().getString(R.string.upload_photo_success_count,
                                    successCount));
                } else {
                    ToastUtils.toastDelayed(BaseApplication.getContext(),successToast);
                }

            } else {
                ToastUtils.toastDelayed(BaseApplication.getContext(),
                        BaseApplication.getContext().getString(R.string.upload_photo_success_and_failure_count,
                                successCount, failCount));
            }
            BroadcastUtil.sendBroadcast(BaseApplication.getContext(),
                    "upload_media_success");
        }
    }

    /**
     * Background counterpart of exeUploadPhoto, called with paths that were already checked and
     * processed; it shows no loading dialog and no success toast, but errors still toast through
     * uploadPhotoError.
     */
    public void uploadPhotoInBgService(final Service service, final boolean isAvatar,
                                       final ArrayList<String> mediaPathList, String description) {

        MediaManager.getInstance().setContext(BaseApplication.getContext());
        MediaManager.getInstance().uploadImages(isAvatar ? BUSINESS_TYPE_AVATAR : BUSINESS_TYPE_DEFAULT, mediaPathList);
        // Shares the same singleton listener slot as the foreground path, so only the most
        // recently set listener receives results.
        MediaManager.getInstance().setIMediaUploadTaskListener(new MediaManager.IMediaUploadListener() {

            @Override
            public void onSuccess(RequestTask requestTask, Reponse reponse, CosSign cosSign) {
                // The count is read from MediaManager at the moment onSuccess fires.
                UploadMediaPresenter.this.uploadPhotoSuccessCount = MediaManager.getInstance().getUploadSuccessCount();
                uploadOnEndInBgService(isAvatar);
            }

            @Override
            public void onBusinessError(RequestTask requestTask, int i, String s) {
                if (TextUtils.isEmpty(s)) {
                    uploadPhotoError(R.string.upload_failure);
                } else {
                    uploadPhotoError(s);
                }
            }

            @Override
            public void onError(RequestTask requestTask, int i, String s) {
                uploadPhotoError(R.string.no_network_connected);
            }
        });
    }

    /**
     * Any non-zero count counts as success, so 1 of 3 uploaded sends the success broadcast; zero
     * sends only the failure broadcast, with no toast.
     */
    private void uploadOnEndInBgService(boolean isAvatar) {
        if (uploadPhotoSuccessCount == 0) {//上传失败
            BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "upload_media_fail");
        } else {
            if (isAvatar) {
                //更新基本资料
                if (provider != null) {
                    provider.updateMyBasicProfileFromServer();
                }
                BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "upload_avatar_success");
            } else {
                BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "upload_media_success");
            }
        }
    }

    /**
     * Builds an UploadInfo with every file sent under the part name "fileData"; unlike
     * checkPhotoSizeValid, one empty or missing path aborts the whole list with a toast and null.
     */
    private UploadInfo<ZAResponse<ZAResponse.Data>> getPhotoUploadInfo(Context context,
                                                                       final boolean isAvatar, final ArrayList<String> mediaPathList) {
        if (context == null || mediaPathList == null || mediaPathList.isEmpty()) {
            return null;
        }

        // 创建上传文件参数
        List<UploadInfo.FileAndParamName> fileParamList = new ArrayList<>();
        for (String mediaPath : mediaPathList) {
            if (TextUtils.isEmpty(mediaPath)) {
                ToastUtils.toast(context, R.string.file_no_exists, Toast.LENGTH_SHORT);
                return null;
            } else {
                File file = new File(mediaPath);
                if (!file.exists()) {
                    ToastUtils.toast(context, R.string.file_no_exists, Toast.LENGTH_SHORT);
                    return null;
                } else {
                    fileParamList.add(new UploadInfo.FileAndParamName(file, "fileData"));
                }
            }
        }

        // getApi receives the part map built from fileParamList and posts it with the isAvatar
        // flag through UploadMediaApi.uploadPhoto.
        return new UploadInfo<ZAResponse<ZAResponse.Data>>(fileParamList) {
            @Override
            public Observable<ZAResponse<ZAResponse.Data>> getApi(HashMap<String, RequestBody> fileMap) {
                return ZANetwork.getUploadService(UploadMediaApi.class)
                        .uploadPhoto(isAvatar, fileMap);
            }
        };
    }

    /**
     * 检验图片的合法性，是否存在，并进行图片的大小限制，并返回有效路径
     *
     * @param context   上下文
     * @param mediaPath 图片路径列表
     * @return 通过检测的有效图片路径
     */
    private ArrayList<String> checkPhotoSizeValid(Context context, ArrayList<String> mediaPath) {
        // 校验上传数据合法性
        ArrayList<String> tmpMediaPath = null;
        // Null or empty input returns null, and so does a list where every file is rejected, so
        // callers get either null or a non-empty list.
        if (mediaPath != null && !mediaPath.isEmpty()) {
            tmpMediaPath = new ArrayList<>();
            for (String filePath : mediaPath) {
                // Empty entries are dropped without a toast, unlike missing, oversized or
                // undersized files.
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                File file = new File(filePath);
                if (!file.exists()) {
                    ToastUtils.toast(context, R.string.file_no_exists, Toast.LENGTH_SHORT);
                    continue;
                }
                LogUtils.i("upload photo", "file length:" + file.length());
                // 图片大小在10M以下才会上传
                if (file.length() > UPLOAD_PHOTO_MAX_LENGTH) {
                    ToastUtils.toast(context, R.string.upload_photo_too_big, Toast.LENGTH_SHORT);
                    continue;
                }
                // 图片的宽高只能大于等于限制的宽高
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bounds are decoded, so no pixel memory is allocated; if decoding fails,
                // Android leaves outWidth and outHeight at -1, and the file is rejected as too
                // small.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                LogUtils.i("upload photo", "file width:" + options.outWidth + " height:" + options.outHeight);
                if (options.outHeight >= UPLOAD_PHOTO_MIN_PICTURE_HEIGHT
                        && options.outWidth >= UPLOAD_PHOTO_MIN_PICTURE_WIDTH) {
                    tmpMediaPath.add(filePath);
                    continue;
                }
                ToastUtils.toast(context, R.string.upload_photo_too_small, Toast.LENGTH_SHORT);
            }
            if (tmpMediaPath.isEmpty()) {
                tmpMediaPath = null;
            }
        }
        return tmpMediaPath;
    }

    /**
     * 上传视频，直接采用网络的框架进行视频的处理
     *
     * @param videoPath    视频路径
     * @param cameraIndex  摄像头选择
     * @param videoUploadView 视频上传
     */
    public void uploadVideo(String videoPath, final int cameraIndex, final VideoUploadView videoUploadView) {
        // An empty path returns silently; a missing file toasts using videoUploadView's context.
        if (videoPath == null || TextUtils.isEmpty(videoPath)) {
            return;
        }
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            ToastUtils.toast(videoUploadView.getContext(), R.string.file_no_exists);
            return;
        }

        // The video goes as a single "fileData" part; cameraIndex is passed through unchanged to
        // UploadMediaApi.uploadVideo.
        UploadInfo.FileAndParamName fileAndParamName = new UploadInfo.FileAndParamName(videoFile, "fileData");
        UploadInfo<ZAResponse<MediaUploadResponse>> uploadInfo
                = new UploadInfo<ZAResponse<MediaUploadResponse>>(fileAndParamName) {
            @Override
            public Observable<ZAResponse<MediaUploadResponse>> getApi(HashMap<String, RequestBody> fileMap) {
                return ZANetwork.getUploadService(UploadMediaApi.class).uploadVideo(cameraIndex, fileMap);
            }
        };
        // The request is bound to videoUploadView's lifecycle provider, and the loading state is
        // driven by onBegin and onEnd.
        ZANetwork.with(videoUploadView.getLifecycleProvider()).upload(uploadInfo).callback(new ZAUploadCallback<ZAResponse<MediaUploadResponse>>() {

            @Override
            public void onBegin() {
                videoUploadView.showLoading(videoUploadView.getContext().getString(R.string.uploading));
            }

            @Override
            public void onProgress(int total, long bytesWritten, long totalSize, long speed,
                                   long time, boolean isUploading) {
                // The float cast keeps the division from truncating to 0; for example, 512,000 of
                // 2,048,000 bytes gives 0.25 * 100 = 25.
                videoUploadView.onProgress((int) ((float) bytesWritten / totalSize * 100));
            }

            @Override
            public void onBusinessSuccess(ZAResponse<MediaUploadResponse> response) {
                Bundle bundle = new Bundle();
                // When data is null the success broadcast is still sent, with an empty bundle and
                // no toast; otherwise the server message is toasted and "video_path" carries the
                // returned path.
                if (response.data != null) {
                    ToastUtils.toast(videoUploadView.getContext(), response.data.msg);
                    bundle.putString("video_path", response.data.videoPath);
                }
                BroadcastUtil.sendBroadcast(videoUploadView.getContext(), bundle,
                        "upload_media_success");
            }

            @Override
            public void onEnd() {
                // Hides the loading indicator opened in onBegin.
                videoUploadView.hideLoading();
            }
        });
    }


    /**
     * Clears the singleton listener so later MediaManager results no longer reach this presenter
     * or its view.
     */
    public void release() {
        MediaManager.getInstance().setIMediaUploadTaskListener(null);
    }

    /**
     * Must be set before a non-avatar foreground upload finishes; the background path never reads
     * it.
     */
    public void setSuccessToast(String successToast) {
        this.successToast = successToast;
    }
}
