/*
 * Crops an image file given by the caller, then either uploads it as an avatar or announces its
 * saved path by broadcast. start() puts the image path and upload mode into the Intent, and
 * initViewData reads those plus further optional extras, loads the image into the crop view, and
 * applies the ratio and footer text. The OK button runs crop(), which saves the cropped bitmap as
 * a JPEG and branches on the business type. A receiver registered in onCreate and removed in
 * onDestroy turns upload results back into calls on this activity.
 */
package com.talreren.business.take_photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.activity.BaseTitleActivity;
import com.talreren.base.util.FilePathUtils;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.StringUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.business.R;
import com.talreren.business.constants.BusinessConstants;
import com.talreren.business.media.upload.UploadMediaPresenter;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.media_manager.MediaManager2;
import com.talreren.cropview.CropUtil;
import com.talreren.cropview.CropView;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.zaloggo.utils.JsonUtils;

import java.io.File;

/**
 * 图片裁剪页面，支持自定义裁剪宽高比例
 */
@Route(path = "/business/avatar/CropAvatarActivity")
public class CropAvatarActivity extends BaseTitleActivity implements View.OnClickListener, CropView.CropCallback {
    private CropView mCropView;
    private TextView mRotateBtn;
    private Button mOkBtn;

    private TextView mTakePhotoTipsTv;
    private TextView footerContentTv;
    private String mOriginImagePath; // 原始文件路径
    private CropAvatarActivity$$BroadcastReceiver mReceiver;              //广播
    private Context mReceiverContext;                  //上下文
    private boolean isUploadInBgService = true;         //是否使用在service(不显示界面)中传图
    private boolean isHideHeader = true;                //是否隐藏头部

    private float cropWidth = 1;    //裁剪的宽的比例
    private float cropHeight = 1;   //裁剪的高的比例
    private String footerContent;   //裁剪时底部文字
    private int businessType;       //业务类型 1-头像裁剪

    private UploadMediaPresenter uploadMediaPresenter;

    /**
     * Uploads in the background service by default; see the three-argument form.
     */
    public static void start(Context context, String originPath) {
        start(context, originPath, true);
    }

    /**
     * The extra keys written here must match those read in initViewData; ratio, footer, header and
     * business type are not set here, so they fall back to their defaults there.
     */
    public static void start(Context context, String originPath, boolean isUploadInBgService) {
        Intent intent = new Intent(context, CropAvatarActivity.class);
        intent.putExtra("arg_origin_image_path", originPath);
        intent.putExtra("isUploadInBgService", isUploadInBgService);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is built before registration because registerLocalReceiver hands mReceiver
        // to LocalBroadcastManager.
        mReceiver = new CropAvatarActivity$$BroadcastReceiver(this);
        registerLocalReceiver(this);
    }

    @Override public int getLayoutId() {
        return R.layout.crop_avatar_activity;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterLocalReceiver(this);
        // The presenter is only created in init(), so it can still be null if the activity is
        // destroyed before that runs.
        if (uploadMediaPresenter != null) {
            uploadMediaPresenter.release();
        }
        // 释放监听
        MediaManager2.getInstance().setUploadListener(null);
    }

    /**
     * Reached through the receiver when an "upload_img_success" local broadcast arrives, closing
     * the page when the upload did not run in the background and close it already.
     */
    public void uploadMediaSuccess() {
        finish();
    }

    @Override public void init() {
        setTitle(R.string.crop_avatar_title);
        uploadMediaPresenter = new UploadMediaPresenter(this);
    }

    @Override public void findViews() {
        mCropView = find(R.id.crop_view);
        mRotateBtn = find(R.id.btn_rotate);
        mOkBtn = find(R.id.btn_ok);
        mTakePhotoTipsTv = find(R.id.tv_take_photo_tips);
        footerContentTv = find(R.id.footer_content);
    }

    /**
     * With no Intent the fields keep their initial values, so isHideHeader stays true; with an
     * Intent that lacks the extra it becomes false and the tips stay visible.
     */
    @Override public void initViewData() {
        if (getIntent() != null) {
            mOriginImagePath = getIntent().getStringExtra("arg_origin_image_path");
            isUploadInBgService = getIntent().getBooleanExtra("isUploadInBgService", true);
            isHideHeader = getIntent().getBooleanExtra("is_hide_header", false);
            footerContent = getIntent().getStringExtra("crop_footer_content");
            cropWidth = getIntent().getFloatExtra("crop_cropper_width", 1);
            cropHeight = getIntent().getFloatExtra("crop_cropper_height", 1);
            businessType = getIntent().getIntExtra("business_type", 1);
        }
        // With no path, or when FileProvider cannot map the file to a Uri, the page closes at once
        // because there is nothing to crop.
        if (!StringUtils.isEmpty(mOriginImagePath)) {
            try {
                final Uri uri = FileProvider.getUriForFile(this, BusinessConstants.getFileProviderAuthority(), new File(mOriginImagePath));
                mCropView.of(uri)
                    .setCallback(this)
                    .asSquare()
                    .initialize(this);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }
        if (isHideHeader) {
            mTakePhotoTipsTv.setVisibility(View.GONE);
        }
        // The ratios are cast to int, so 16 by 9 passes through unchanged while 1.5 by 1 becomes 1
        // by 1; the default 1 by 1 skips this call and keeps the square setup.
        if (cropWidth != 1 || cropHeight != 1) {
            mCropView.withAspect((int) cropWidth, (int) cropHeight);
        }
        if (!StringUtils.isEmpty(footerContent)) {
            footerContentTv.setText(footerContent);
        }
    }

    @Override public void bindListener() {
        mRotateBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.btn_rotate) {
            mCropView.rotate();
        } else if (v.getId() == R.id.btn_ok) {
            crop();
        }
    }

    /**
     * Saves the current crop at quality 100 into a new file named by System.currentTimeMillis()
     * under the type-1 default directory, then acts on businessType.
     */
    private void crop() {
        String defaultFilePath = FilePathUtils.getDefaultFilePathByType(BaseApplication.getContext(), 1);
        File saveFileDir = new File(defaultFilePath);
        // Left null when the directory already exists, so the failure report can tell a skipped
        // mkdirs apart from a failed one.
        Boolean mkdirsResult = null;
        if (!saveFileDir.exists()) {
            mkdirsResult = saveFileDir.mkdirs();
        }
        File saveFile = new File(defaultFilePath, System.currentTimeMillis() + ".jpg");
        Uri saveUri = FileProvider.getUriForFile(this, BusinessConstants.getFileProviderAuthority(), saveFile);
        CropUtil.ResultEntity cropViewGetOutputBitmapEntity = mCropView.getOutput();
        Bitmap croppedBitmap = (Bitmap) cropViewGetOutputBitmapEntity.data;
        CropUtil.ResultEntity saveOutputResultEntity = CropUtil.saveOutput(getContext(), saveUri, croppedBitmap, 100);
        if (saveOutputResultEntity.isSuccess) {
            // Type 1 uploads the file as an avatar; in background mode the page announces the
            // local upload and closes at once, otherwise it stays open until the receiver reports
            // success or failure.
            if (businessType == 1) {
                uploadMediaPresenter.uploadAvatar(saveFile.getPath(), isUploadInBgService);
                if (isUploadInBgService) {
                    BroadcastUtil.sendBroadcast(this, "get_local_upload_avatar_success");
                    finish();
                }
            } else if (businessType == 4) {
                Bundle data = new Bundle();
                data.putString("file_path", saveFile.getPath());
                BroadcastUtil.sendBroadcast(BaseApplication.getContext(), data, "upload_img_success");
                Intent intent = new Intent("upload_img_success");
                intent.putExtras(data);
                sendBroadcast(intent);
            }
        } else {
            // The report gathers each intermediate result (directory creation, existence checks,
            // target file and Uri, bitmap presence and both result entities) so the failing step
            // can be found from the log alone.
            ToastUtils.toast(this, R.string.crop_failed);
            DataSystem.code("profile")
                    .priority(6)
                    .toServer("pictureCrop"
                            + " mkdirsResult:" + mkdirsResult
                            + " defaultSDCardFile exists:" + new File(FilePathUtils.getDefaultFilePath(BaseApplication.getContext())).exists()
                            + " saveFileDir exists:" + saveFileDir.exists()
                            + " saveFile:" + saveFile
                            + " saveUri:" + JsonUtils.toJson(saveUri)
                            + " croppedBitmap is " + (croppedBitmap == null ? "" : "not") + " null"
                            + " cropViewGetOutputBitmapEntity: (isSuccess:" + cropViewGetOutputBitmapEntity.isSuccess + " errorMsg:" + cropViewGetOutputBitmapEntity.errorMsg + ")"
                            + " saveOutputResultEntity: (isSuccess:" + saveOutputResultEntity.isSuccess + " errorMsg:" + saveOutputResultEntity.errorMsg + ")");
        }
    }

    /**
     * Called by the crop view through CropCallback when the image cannot be handled; the page
     * closes with a toast and the cause is reported.
     */
    @Override public void error() {
        finishAndToast(R.string.file_is_corrupted);
        DataSystem.code("profile")
                .priority(6)
                .toServer("pictureCrop"
                        + " " + BaseApplication.getContext().getString(R.string.file_is_corrupted));
    }

    /**
     * Only hides the loading indicator; the page stays open so the user can press OK again.
     */
    public void uploadPhotoFail() {
        LoadingManager.hideLoading(getContext());
    }

    /**
     * 跟Activity绑定
     */
    private void registerLocalReceiver(Activity activity) {
        // The context is kept so that unregistration goes to the same LocalBroadcastManager used
        // for registration.
        mReceiverContext = activity;
        if (mReceiverContext == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("upload_img_success");
        intentFilter.addAction("upload_media_fail");
        LocalBroadcastManager.getInstance(mReceiverContext).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 解绑定
     */
    private void unregisterLocalReceiver(Object activity) {
        // Unregistering is skipped when no context was stored; the receiver reference is dropped
        // either way.
        if (mReceiverContext != null) {
            LocalBroadcastManager.getInstance(mReceiverContext).unregisterReceiver(mReceiver);
        }
        mReceiver = null;
    }
}
