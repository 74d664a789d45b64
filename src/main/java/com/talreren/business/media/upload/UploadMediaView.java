/*
 * Lets a screen pick or shoot photos and passes them either to UploadMediaPresenter for upload or
 * to the avatar crop page. A popup method stores the upload settings in fields and shows a bottom
 * dialog. Its button click runs onBtnClick, which asks for permissions and then starts the album
 * picker or the camera with a request code. The host IResultListenerView later hands the result
 * back to onActivityResult, which branches on that code. The settings stored by the popup call
 * must therefore still hold when the result arrives.
 */
package com.talreren.business.media.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talreren.album.Matisse;
import com.talreren.album.MatisseUtils;
import com.talreren.album.MimeType;
import com.talreren.album.internal.entity.CaptureStrategy;
import com.talreren.album.internal.utils.MediaStoreCompat;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.business.R;
import com.talreren.business.constants.BusinessConstants;
import com.talreren.business.widget.dialog.MeetWithIdBottomDialog;
import com.talreren.common.framework.router.RouterManager;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.common.utils.FragmentUtils;
import com.talreren.common.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds picker state between the click that launches a picker and the later onActivityResult call.
 * Both constructors register the instance as its host's result listener, so one instance serves
 * one host.
 */
public class UploadMediaView implements IResultListenerView.OnActivityResultListener, View.OnClickListener {

    public static final int SOURCE_REGISTER_UPLOAD_AVATAR = 1;

    /**
     * Camera output path, saved right after the capture intent is sent. It is read on the camera
     * result only when mMediaStoreCompat is null.
     */
    private String takePhotoFilePath = "";
    private IResultListenerView baseView;
    /**
     * Created anew on each camera launch. On the camera result its current photo path is used in
     * preference to takePhotoFilePath.
     */
    private MediaStoreCompat mMediaStoreCompat;
    /**
     * Id of the last clicked dialog button, kept so that requestStoragePermission can replay the
     * same action after a grant.
     */
    private int mClickBtnId;
    /**
     * Upper bound passed to the multi-photo picker. Every popup method overwrites it, usually with
     * 9.
     */
    private int multiPhotoMaxNum = 9;
    // 上传服务类
    private UploadMediaPresenter uploadPresenter;
    /**
     * Passed to the presenter on upload and to the crop page as an extra, so it must be set before
     * the picker returns.
     */
    private boolean isUploadInBgService = true;
    private boolean isOriginPhoto = false;
    /**
     * This flag and the caption and ratio fields below are only read when they are forwarded as
     * extras to the crop route. The one-argument constructor leaves them at their defaults: false,
     * empty text and 1-by-1 ratios.
     */
    private boolean isHideHeader = false;
    private boolean isHideTakeHeader = false;
    private String footerContent = "";
    private float takeWidth = 1f;
    private float takeHeight = 1f;

    private float cropWidth = 1f;
    private float cropHeight = 1f;
    private int businessType = 1;
    /**
     * When null, the avatar album opens the single-photo helper; otherwise startAlbumForMimeType
     * filters the album to this type.
     */
    private MimeType mimeType = null;
    // 照片上传额外处理监听
    public interface UploadPhotoInterceptListener {
        // 照片上传前拦截 返回true为拦截
        boolean uploadIntercept(ArrayList<String> localCompressImagePaths);
    }
    /**
     * Optional. When it returns true for a result list, the upload is skipped and the listener
     * takes charge of those paths.
     */
    private UploadPhotoInterceptListener mUploadPhotoInterceptListener;
    /**
     * 照片上传额外处理监听
     *
     * @param mImageUploadListener 为false代表不拦截 会走上传逻辑
     */
    public UploadMediaView setUploadPhotoInterceptListener(UploadPhotoInterceptListener mImageUploadListener) {
        this.mUploadPhotoInterceptListener = mImageUploadListener;
        return this;
    }

    /**
     * Origin marker. When it equals SOURCE_REGISTER_UPLOAD_AVATAR it turns on statistics reports
     * and the avatar wording of the album permission prompt. Only the four-argument
     * showAvatarPopup sets it, so the other popups reuse whatever value it last held.
     */
    private int mSource = 0;

    /**
     * Minimal setup: the crop settings keep their defaults and mimeType stays null, so the avatar
     * album uses the single-photo helper.
     */
    public UploadMediaView(IResultListenerView baseView) {
        this.baseView = baseView;
        this.baseView.setOnActivityResultListener(this);
        uploadPresenter = new UploadMediaPresenter(baseView);
    }

    /**
     * @param baseView           上下文
     * @param isHideHeader       是否隐藏裁剪页面头部
     * @param isHideTakeHeader   是否隐藏拍照框
     * @param footerContent      底部文案
     * @param cropWidth          裁剪比例宽
     * @param cropHeight         裁剪比例高
     * @param takeWidth          拍照宽高比
     * @param takeHeight         拍照框比例
     * @param businessType       业务标记
     */
    public UploadMediaView(IResultListenerView baseView, boolean isHideHeader, boolean isHideTakeHeader, String footerContent,
                           float takeWidth, float takeHeight,
                           float cropWidth, float cropHeight,
                           int businessType, MimeType mimeType) {
        // Unlike the one-argument constructor, this stores the crop-page and mime settings. These
        // only affect the avatar album path that returns with request code 20.
        this.baseView = baseView;
        this.baseView.setOnActivityResultListener(this);
        this.isHideHeader = isHideHeader;
        this.isHideTakeHeader = isHideTakeHeader;
        this.mimeType = mimeType;
        this.footerContent = footerContent;
        this.takeWidth = takeWidth;
        this.takeHeight = takeHeight;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.businessType = businessType;
        uploadPresenter = new UploadMediaPresenter(baseView);
    }

    public static interface OnUploadLimitListener {
        void onPhotoLimit();
    }

    /**
     * Limit data checked before the album or the camera opens; see isUploadPhotoLimit.
     */
    private MediaUploadLimitationEntity mediaUploadLimitationEntity;
    private OnUploadLimitListener mUploadLimitListener;

    //设置上传图片限制
    public UploadMediaView setUploadLimit(MediaUploadLimitationEntity mediaUploadLimitationEntity,
                                          OnUploadLimitListener uploadLimitListener) {
        this.mediaUploadLimitationEntity = mediaUploadLimitationEntity;
        this.mUploadLimitListener = uploadLimitListener;
        return this;
    }

    /**
     * Shows the avatar dialog with mSource set to the given value. A source of
     * SOURCE_REGISTER_UPLOAD_AVATAR turns on the registration statistics reports.
     */
    public void showAvatarPopupAndReport(int source) {
        showAvatarPopup(9, false, false, source);
    }

    public void showAvatarPopup() {
        showAvatarPopup(9, false);
    }

    public void showAvatarPopup(boolean isUploadInBgService) {
        showAvatarPopup(9, isUploadInBgService);
    }

    /**
     * Skips the dialog and goes straight to the avatar album. Its result (code 20) opens the crop
     * page instead of uploading directly.
     */
    public void go2AvatarAlbumWithCamera(boolean isUploadInBgService) {
        this.isUploadInBgService = isUploadInBgService;
        go2AlbumInternal();
    }

    public void showAvatarPopup(int num, boolean isUploadInBgService) {
        showAvatarPopup(num, isUploadInBgService, false, 0);
    }

    public void showAvatarPopup(int num, boolean isUploadInBgService, boolean isOriginPhoto, int from) {
        // Without a FragmentActivity there is no fragment manager to show the dialog. The call
        // then does nothing, and the stored settings keep their old values.
        if (getActivity() == null) {
            return;
        }
        // These fields are set before the dialog appears because the button click and the later
        // activity result read them, not the arguments.
        this.isUploadInBgService = isUploadInBgService;
        this.multiPhotoMaxNum = num;
        this.isOriginPhoto = isOriginPhoto;
        this.mSource = from;
        // The dialog offers button ids 11 and 4, which onClick routes to onBtnClick: album
        // multi-select and front-camera capture. showUploadPopup uses the same "upload_avatar"
        // tag.
        FragmentUtils.showDialogFragment(
                getActivity().getSupportFragmentManager(),
                MeetWithIdBottomDialog.Companion.newInstance()
                        .setButtonIds(new Integer[]{11, 4})
                        .setButtons(new String[]{getActivity().getString(R.string.select_from_album),
                                getActivity().getString(R.string.take_photo)}
                        ).setClickListener(this)
                        .hideHeader().showCancelBtn(),
                "upload_avatar"
        );
    }

    public void showUploadPopup(int num, boolean isUploadInBgService) {
        if (getActivity() == null) {
            return;
        }
        // Same as showAvatarPopup except the camera button id is 5, so the camera respects the
        // upload limit and does not switch to the front lens. mSource is left unchanged.
        this.isUploadInBgService = isUploadInBgService;
        this.multiPhotoMaxNum = num;
        FragmentUtils.showDialogFragment(
                getActivity().getSupportFragmentManager(),
                MeetWithIdBottomDialog.Companion.newInstance()
                        .setButtonIds(new Integer[]{11, 5})
                        .setButtons(new String[]{getActivity().getString(R.string.select_from_album),
                                getActivity().getString(R.string.take_photo)}
                        ).setClickListener(this)
                        .hideHeader().showCancelBtn(),
                "upload_avatar"
        );
    }

    public void showPhotoPopup() {
        showPhotoPopup(false);
    }

    public void showPhotoPopup(int num) {
        showPhotoPopup(true, num);
    }

    public void showPhotoPopup(boolean isUploadInBgService) {
        showPhotoPopup(isUploadInBgService, 9);
    }

    /**
     * @param isUploadInBgService 是否后台上传
     * @param num                 上限多少张
     */
    public void showPhotoPopup(boolean isUploadInBgService, int num) {
        if (getActivity() == null) {
            return;
        }
        this.multiPhotoMaxNum = num;
        this.isUploadInBgService = isUploadInBgService;
        // Shown through the dialog's own show call under the tag "upload_photo", instead of
        // through FragmentUtils.
        MeetWithIdBottomDialog.Companion.newInstance()
                .setButtonIds(new Integer[]{11, 5})
                .setButtons(new String[]{getActivity().getString(R.string.select_from_album),
                        getActivity().getString(R.string.take_photo)}
                ).setClickListener(this)
                .setCancelBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This method does not set mSource, so the report is sent only if an
                        // earlier showAvatarPopup call left it at the registration source.
                        if (mSource == SOURCE_REGISTER_UPLOAD_AVATAR) {
                            UnifiedStatisticsReporter
                                    .createReport()
                                    .setResourceKey("meet_reg_register")
                                    .setAccessPoint(27)
                                    .cacheData();
                        }
                    }
                }).hideHeader()
                .showCancelBtn()
                .show(getActivity().getSupportFragmentManager(), "upload_photo");
    }

    /**
     * Same buttons as showPhotoPopup, with the limit fixed at 9 and no report on cancel.
     */
    public void showPhotoPopupWithImageTip(boolean isUploadInBgService) {
        if (getActivity() == null) {
            return;
        }
        this.multiPhotoMaxNum = 9;
        this.isUploadInBgService = isUploadInBgService;
        MeetWithIdBottomDialog.Companion.newInstance()
                .setButtonIds(new Integer[]{11, 5})
                .setButtons(new String[]{getActivity().getString(R.string.select_from_album),
                        getActivity().getString(R.string.take_photo)}
                ).setClickListener(this)
                .hideHeader()
                .showCancelBtn()
                .show(getActivity().getSupportFragmentManager(), "upload_photo");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Cancelled or failed picks are ignored, so nothing is uploaded
        // and no crop page opens.
        if (-1 != resultCode) {
            return;
        }
        switch (requestCode) {
            case 20: // 头像相册选择结果，进入裁剪页
                // Only the first picked path is cropped. A null or empty list means nothing
                // happens.
                List<String> list = Matisse.obtainPathResult(data);
                if (list != null && !list.isEmpty()) {
                    // All crop settings travel as extras, so the crop page gets the values held
                    // when the result arrives, not when the picker was launched.
                    RouterManager
                            .getARouter("/business/avatar/CropAvatarActivity")
                            .withString("arg_origin_image_path", list.get(0))
                            .withBoolean("isUploadInBgService", this.isUploadInBgService)
                            .withBoolean("is_hide_header", this.isHideHeader)
                            .withBoolean("is_hide_take_header", this.isHideTakeHeader)
                            .withString("crop_footer_content", footerContent)
                            .withFloat("take_cropper_width", takeWidth)
                            .withFloat("take_cropper_height", takeHeight)
                            .withFloat("crop_cropper_width", cropWidth)
                            .withFloat("crop_cropper_height", cropHeight)
                            .withInt("business_type", businessType)
                            .navigation(baseView.getContext());
                }
                break;

            case 19: // 拍照结果
                // The path is taken from the MediaStoreCompat made in startCamera, or from the
                // saved string if that object is null.
                ArrayList<String> localCompressImagePaths = new ArrayList<>();
                if (mMediaStoreCompat != null) {
                    localCompressImagePaths.add(mMediaStoreCompat.getCurrentPhotoPath());
                } else {
                    localCompressImagePaths.add(takePhotoFilePath);
                }
                // With no listener, result stays false and the photo is uploaded.
                boolean result = false;
                if (mUploadPhotoInterceptListener != null) {
                    result = mUploadPhotoInterceptListener.uploadIntercept(localCompressImagePaths);
                }
                if (!result) {
                    // isOriginPhoto comes from the popup call and is only set by the four-argument
                    // showAvatarPopup. Otherwise it stays false.
                    uploadPresenter.uploadPhoto(false, localCompressImagePaths, this.isUploadInBgService, isOriginPhoto);
                }
                break;
            // Code 16 comes from the single-photo album (button 1) and code 18 from the
            // multi-photo album (buttons 2 and 11). Both carry their paths in the intent.
            case 16:
            case 18: // 相册选择结果
                ArrayList<String> localCompressImagePathsSelected = new ArrayList<>();
                // The picked paths are copied into a new list, which the listener and then the
                // presenter may both receive. No empty check is made here, unlike the avatar
                // branch.
                localCompressImagePathsSelected.addAll(Matisse.obtainPathResult(data));
                boolean isIntercept = false;
                if (mUploadPhotoInterceptListener != null) {
                    isIntercept = mUploadPhotoInterceptListener.uploadIntercept(localCompressImagePathsSelected);
                }
                if (!isIntercept) {
                    uploadPresenter.uploadPhoto(false, localCompressImagePathsSelected, this.isUploadInBgService, isOriginPhoto);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Stored so that requestStoragePermission can re-run the same branch after a grant.
        mClickBtnId = v.getId();
        onBtnClick(mClickBtnId);
    }

    /**
     * Each branch asks for permission first and opens its picker only in onGranted. The picker
     * therefore opens after this method returns, and a denial does nothing. The request code
     * chosen here decides which onActivityResult branch handles the result.
     */
    private void onBtnClick(int btnId) {
        switch (btnId) {
            case 1: // 从相册选择单张
                PermissionUtil.requestStoragePermission(getActivity(), R.string.permission_des_storage, new PermissionUtil.PermissonCallBack() {
                    @Override
                    public void onGranted() {
                        // A Fragment host starts the picker itself so that the result is delivered
                        // back to that fragment.
                        if (isFragment()) {
                            MatisseUtils.selectSinglePhoto((Fragment) baseView,
                                    16,
                                    true,
                                    new CaptureStrategy(
                                            true,
                                            BusinessConstants.getFileProviderAuthority()));
                        } else {
                            MatisseUtils.selectSinglePhoto(getActivity(),
                                    16,
                                    true,
                                    new CaptureStrategy(
                                            true,
                                            BusinessConstants.getFileProviderAuthority()));
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                }, "请打开SD卡读写权限，以便存取图片、视频或数据");
                break;
            case 11: // 从相册选择
                // The permission prompt text depends on mSource: the registration source gets
                // wording about uploading an avatar.
                PermissionUtil.requestStoragePermission(getActivity(), R.string.permission_des_storage, new PermissionUtil.PermissonCallBack() {
                    @Override
                    public void onGranted() {
                        // The limit is checked only after the grant, so the user sees the
                        // permission prompt before the limit callback. At the limit the picker
                        // never opens.
                        if (isUploadPhotoLimit()) {
                            mUploadLimitListener.onPhotoLimit();
                            return;
                        }

                        if (isFragment()) {
                            MatisseUtils.selectMultiPhoto((Fragment) baseView,
                                    18,
                                    multiPhotoMaxNum,
                                    true,
                                    new CaptureStrategy(
                                            true,
                                            BusinessConstants.getFileProviderAuthority()));
                        } else {
                            MatisseUtils.selectMultiPhoto(getActivity(),
                                    18,
                                    multiPhotoMaxNum,
                                    true,
                                    new CaptureStrategy(
                                            true,
                                            BusinessConstants.getFileProviderAuthority()));
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                }, mSource == SOURCE_REGISTER_UPLOAD_AVATAR ? "请打开SD卡读写权限，以便从相册上传你的头像" : "请打开SD卡读写权限，以便存取图片、视频或数据");
                break;
            case 2: // 从相册选择
                // Same flow as id 11, but always with the generic prompt text.
                PermissionUtil.requestStoragePermission(getActivity(), R.string.permission_des_storage, new PermissionUtil.PermissonCallBack() {
                    @Override
                    public void onGranted() {
                        if (isUploadPhotoLimit()) {
                            mUploadLimitListener.onPhotoLimit();
                            return;
                        }

                        if (isFragment()) {
                            MatisseUtils.selectMultiPhoto((Fragment) baseView,
                                    18,
                                    multiPhotoMaxNum,
                                    true,
                                    new CaptureStrategy(
                                            true,
                                            BusinessConstants.getFileProviderAuthority()));
                        } else {
                            MatisseUtils.selectMultiPhoto(getActivity(),
                                    18,
                                    multiPhotoMaxNum,
                                    true,
                                    new CaptureStrategy(
                                            true,
                                            BusinessConstants.getFileProviderAuthority()));
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                }, "请打开SD卡读写权限，以便存取图片、视频或数据");
                break;
            case 3: // 头像相册选择
                go2AlbumInternal();
                // This report, like the one for id 4, is sent as soon as the permission request
                // starts, whether or not it is later granted.
                if (mSource == SOURCE_REGISTER_UPLOAD_AVATAR) {
                    UnifiedStatisticsReporter
                            .createReport()
                            .setResourceKey("meet_reg_register")
                            .setAccessPoint(26)
                            .cacheData();
                }
                break;
            case 4: // 前置摄像头拍照
                // Storage and camera permissions are requested together. startCamera(true)
                // switches to the front lens and does not check the upload limit.
                PermissionUtil.requestPermission(getActivity(), R.string.permission_des_storage_camera_for_upload_avatar, new PermissionUtil.PermissonCallBack() {
                    @Override
                    public void onGranted() {
                        startCamera(true);
                    }

                    @Override
                    public void onDenied() {

                    }
                }, "相机，SD卡权限申请", "选见需要访问你的相机和SD卡读写权限，以便拍照上传你的头像", new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA});
                if (mSource == SOURCE_REGISTER_UPLOAD_AVATAR) {
                    UnifiedStatisticsReporter
                            .createReport()
                            .setResourceKey("meet_reg_register")
                            .setAccessPoint(25)
                            .cacheData();
                }
                break;
            case 5: // 拍照
                PermissionUtil.requestPermission(getActivity(), R.string.permission_des_storage_camera_for_upload_avatar, new PermissionUtil.PermissonCallBack() {
                    @Override
                    public void onGranted() {
                        // Unlike id 4, this camera path respects the upload limit.
                        if (isUploadPhotoLimit()) {
                            mUploadLimitListener.onPhotoLimit();
                            return;
                        }
                        startCamera(false);
                    }

                    @Override
                    public void onDenied() {

                    }
                }, "相机，SD卡权限申请", "选见需要访问你的相机和SD卡读写权限，以便拍照上传你的头像", new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA});
                break;
        }
    }

    /**
     * True only when all three conditions hold: limit data is present, the count is reached and a
     * listener exists. Example: photoCount 9 and maxPhotoCount 9 give true, so the listener is
     * called and nothing opens. With no listener, the same counts give false and the picker opens
     * anyway.
     */
    private boolean isUploadPhotoLimit() {
        return mediaUploadLimitationEntity != null
                && mediaUploadLimitationEntity.photoCount >= mediaUploadLimitationEntity.maxPhotoCount
                && mUploadLimitListener != null;
    }

    /**
     * isHighQuality only selects the front camera here.
     */
    private void startCamera(boolean isHighQuality) {
        if (isFragment()) {
            // A fragment host passes itself so that the capture result comes back to the fragment.
            mMediaStoreCompat = new MediaStoreCompat(((Fragment) baseView).getActivity(), (Fragment) baseView);
        } else if (baseView instanceof Activity) {
            mMediaStoreCompat = new MediaStoreCompat(getActivity());
        }
        // If the host is neither a Fragment nor an Activity, no new object is made here and any
        // previous one is reused.
        if (mMediaStoreCompat != null) {
            if (isHighQuality) {
                mMediaStoreCompat.setCameraFront();
            }

            mMediaStoreCompat.setCaptureStrategy(new CaptureStrategy(true, BusinessConstants.getFileProviderAuthority()));
            // Request code 19 routes the result to the camera branch of onActivityResult.
            mMediaStoreCompat.dispatchCaptureIntent(getActivity(), 19);
            // The path is copied as a fallback for when mMediaStoreCompat is null at result time.
            takePhotoFilePath = mMediaStoreCompat.getCurrentPhotoPath();
        }
    }

    /**
     * Returns null when the host's context is not a FragmentActivity. The popup methods check for
     * this before showing a dialog.
     */
    public FragmentActivity getActivity() {
        Context ctx = baseView.getContext();
        if (ctx instanceof FragmentActivity) {
            return ((FragmentActivity) ctx);
        }
        return null;
    }

    public boolean isFragment() {
        return baseView instanceof Fragment;
    }

    /**
     * Replays the last clicked action once storage permission is granted, using the mClickBtnId
     * stored by onClick.
     */
    private void requestStoragePermission() {
        PermissionUtil.requestStoragePermission(getActivity(), R.string.permission_des_storage, new PermissionUtil.PermissonCallBack() {
            @Override
            public void onGranted() {
                onBtnClick(mClickBtnId);
            }

            @Override
            public void onDenied() {

            }
        }, "请打开SD卡读写权限，以便存取图片、视频或数据");
    }

    /**
     * Uploads the given paths directly, without any picker. It uses the presenter overload that
     * takes a business tag instead of isOriginPhoto. isUploadInBgService is whatever the last
     * popup call set, or true by default.
     */
    public void uploadPhoto(ArrayList<String> imgs, String imageUploadBiz) {
        if (uploadPresenter != null) {
            uploadPresenter.uploadPhoto(false, imgs, isUploadInBgService, imageUploadBiz);
        }
    }

    /**
     * Passes release on to the presenter; call this when the host goes away.
     */
    public void release() {
        if (uploadPresenter != null) {
            uploadPresenter.release();
        }
    }

    /**
     * Stored by the presenter for its upload-success message, if the presenter exists.
     */
    public void setSuccessToast(String toast) {
        if (uploadPresenter != null) {
            uploadPresenter.setSuccessToast(toast);
        }
    }

    /**
     * Request code 20 sends the picked image to the crop page rather than straight to upload. With
     * mimeType null, the Kotlin extension's single-photo picker is used; otherwise
     * startAlbumForMimeType limits the album to one item of that type.
     */
    private void go2AlbumInternal() {
        PermissionUtil.requestStoragePermission(getActivity(), R.string.permission_des_storage, new PermissionUtil.PermissonCallBack() {
            @Override
            public void onGranted() {
                if (isFragment()) {
                    if (mimeType == null) {
                        MatisseUtilsExtKt.selectSinglePhoto((Fragment) baseView,
                                20,
                                false);
                    } else {
                        MatisseUtils.startAlbumForMimeType((Fragment) baseView,
                                20,
                                1,
                                mimeType,
                                true,
                                new CaptureStrategy(
                                        true,
                                        BusinessConstants.getFileProviderAuthority())
                        );
                    }
                } else {
                    if (mimeType == null) {
                        MatisseUtilsExtKt.selectSinglePhoto(getActivity(),
                                20,
                                false);
                    } else {
                        MatisseUtils.startAlbumForMimeType(getActivity(),
                                20,
                                1,
                                mimeType,
                                true,
                                new CaptureStrategy(
                                        true,
                                        BusinessConstants.getFileProviderAuthority())
                        );
                    }
                }

            }

            @Override
            public void onDenied() {

            }
        }, "请打开SD卡读写权限，以便存取图片、视频或数据");
    }
}
