/*
 * Shows a live camera preview on a SurfaceView, takes a photo, crops it to a centred band of the
 * take aspect ratio, writes it as a JPEG and opens the crop page with the file path and the crop
 * settings read from the launching intent. Preview is started from three places, the permission
 * grant, surface size changes and onResume, and each start stops the camera first; onPause and
 * surface destruction stop it. A local broadcast receiver, created and registered in onCreate and
 * removed in onDestroy, finishes the activity when an avatar or image upload succeeds.
 */
package com.talreren.business.take_photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Route;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talreren.base.frame.activity.BaseTitleActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.FilePathUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.business.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.camera.CameraHelper;
import com.talreren.common.framework.permission.SettingDialog;
import com.talreren.common.framework.router.RouterManager;
import com.talreren.common.utils.PermissionUtil;
import com.talreren.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍摄照片
 */
@Route(path = "/business/avatar/TakeAvatarActivity")
public class TakeAvatarActivity extends BaseTitleActivity implements SurfaceHolder.Callback {

    private static final String TAG = "TakeAvatarActivity";

    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private Button mTakeBtn;
    private String mPhotoPath;
    /**
     * Set by surfaceChanged; cropBitmap scales each capture to this width, and startPreview passes
     * height over width as the preview aspect ratio.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private TakeAvatarActivity$$BroadcastReceiver receiver;
    /**
     * 本地广播 Context
     */
    private Context receiverContext;

    // 上传头像/相册等是否需要在后台上传
    private boolean isUploadInBgService = true;

    // 是否弹出打开失败dialog
    private boolean isShowErrorDialog = true;

    // 是否隐藏裁剪页面头部
    private boolean isHideHeader = true;

    // 是否隐藏拍照页面头部
    private boolean isHideTakeHeader = true;

    // 裁剪页面底部标题
    private String footerContent;

    // 拍照页面宽，默认是1
    private float takeWidth = 1;
    /**
     * The band cut from each photo in cropBitmap has height takeHeight / takeWidth times its
     * width, so with both defaults at 1 the band is square.
     */
    private float takeHeight = 1;

    // 裁剪页面宽，默认是1
    private float cropWidth = 1;
    /**
     * Not used on this page; only forwarded to the crop page as its cropper ratio.
     */
    private float cropHeight = 1;

    // 业务类型，默认是1
    private int businessType = 1;

    /**
     * 启动拍照页面 默认使用后台上传
     * @param context context
     */
    public static void start(Context context) {
        start(context, true);
    }

    /**
     * 启动拍照页面
     * @param context context
     * @param isUploadInBgService 是否使用后台上传
     */
    public static void start(Context context, boolean isUploadInBgService) {
        Intent intent = new Intent(context, TakeAvatarActivity.class);
        // Only the upload flag is set here, so the other extras read in init keep their defaults
        // when the page is started this way.
        intent.putExtra("isUploadInBgService", isUploadInBgService);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver has to exist before registerLocalReceiver runs, since that method registers
        // this field.
        receiver = new TakeAvatarActivity$$BroadcastReceiver(this);
        registerLocalReceiver(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.take_avatar_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters and clears the receiver, then releases the shared CameraHelper instance as
        // the page goes away.
        unregisterLocalReceiver(this);
        CameraHelper.getInstance().release();
    }

    public void uploadMediaSuccess() {
        // Called by the broadcast receiver on either upload-success action, closing the take page.
        finish();
    }

    @Override
    public void init() {
        if (getIntent() != null) {
            // When an intent is present the two header flags default to false here, replacing
            // their true initial values; without an intent every field keeps its initializer.
            isUploadInBgService = getIntent().getBooleanExtra("isUploadInBgService", true);
            isHideHeader = getIntent().getBooleanExtra("is_hide_header", false);
            isHideTakeHeader = getIntent().getBooleanExtra("is_hide_take_header", false);
            footerContent = getIntent().getStringExtra("crop_footer_content");
            takeWidth = getIntent().getFloatExtra("take_cropper_width", 1);
            takeHeight = getIntent().getFloatExtra("take_cropper_height", 1);
            cropWidth = getIntent().getFloatExtra("crop_cropper_width", 1);
            cropHeight = getIntent().getFloatExtra("crop_cropper_height", 1);
            businessType = getIntent().getIntExtra("business_type", 1);
        }
        setTitleBarCoverContent();
        setTitle(R.string.take_avatar_title);
        getBaseTitleBar().setRightImage(R.drawable.change_camera_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraHelper.getInstance().switchCamera();
            }
        });
        // The preview is started only from the granted callback, so on denial the camera is never
        // opened.
        requestCameraPermission();
    }

    @Override
    public void findViews() {
        mSurfaceView = find(R.id.surface_view);
        mTakeBtn = find(R.id.btn_take_photo);
    }

    @Override
    public void initViewData() {
        mSurfaceHolder = mSurfaceView.getHolder();
        // Registering this activity as the callback is what delivers surfaceChanged, and with it
        // the surface size used for preview and cropping.
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void bindListener() {
        ViewsUtil.preventRepeatedClicks(mTakeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拍照过程中禁止点击
                mTakeBtn.setEnabled(false);
                // The button stays disabled until startPreview runs again, for example through
                // onResume when the user comes back from the crop page.
                CameraHelper.getInstance().takePicture(new CameraHelper.TakePictureCallback() {
                    @Override
                    public void takePictureResult(Bitmap bitmap) {
                        //裁剪原图
                        bitmap = cropBitmap(bitmap);
                        //保存已裁剪好的原图
                        saveBitmap(bitmap);

                        // Order matters here: saveBitmap sets mPhotoPath, which is the path handed
                        // to the crop page. The take ratio was only used for the band cut above;
                        // the crop page gets the separate crop ratio.
                        RouterManager.getARouter("/business/avatar/CropAvatarActivity")
                                .withString("arg_origin_image_path", mPhotoPath)
                                .withBoolean("isUploadInBgService", isUploadInBgService)
                                .withBoolean("is_hide_header", isHideHeader)
                                .withString("crop_footer_content",footerContent)
                                .withFloat("crop_cropper_width", cropWidth)
                                .withFloat("crop_cropper_height", cropHeight)
                                .withInt("business_type", businessType)
                                .navigation(getContext());
                    }
                });
            }
        });

    }

    private void saveBitmap(Bitmap bitmap) {


        // The file name is appended to this string without a separator, so it must already end in
        // one for the photo to land inside the directory.
        String dir = FilePathUtils.getDefaultFilePathByType(BaseApplication.getContext(), 1);
        File file = new File(dir);

        if (file.exists() == false) {
            file.mkdirs();
        }

        // 保存
        mPhotoPath = dir + System.currentTimeMillis() + ".jpg";
        // The name is the current time in milliseconds, so each capture is written to a new file.
        File photoFile = new File(mPhotoPath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photoFile);
            // Quality 100 is the highest JPEG setting; if opening the stream throws, the error is
            // only logged and mPhotoPath still holds the new path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flush and close are tried separately, so an exception from flush still lets the
            // stream be closed.
            if (fos != null) {
                try {
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Scales the capture so its width equals the surface width, then cuts a band of height width *
     * takeHeight / takeWidth. Example: a 1000x2000 capture on a 500-wide surface scales by 0.5 to
     * 500x1000; with a 1:1 take ratio the band is 500 high, yOffset is (1000 - 500) / 2 = 250, and
     * 250 + 500 fits within 1000, so the result is the 500x500 region starting at y = 250.
     */
    private Bitmap cropBitmap(Bitmap bitmap) {
        float originWidth = bitmap.getWidth();
        float originHeight = bitmap.getHeight();

        float scaleWidth = mSurfaceWidth / originWidth;
        Matrix matrix = new Matrix();
        // The same factor on both axes keeps the capture's aspect ratio.
        matrix.preScale(scaleWidth, scaleWidth);

        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) originWidth, (int) originHeight, matrix, false);

        float newCropWidth = newBitmap.getWidth();
        float newCropHeight = newCropWidth / takeWidth * takeHeight;
        int yOffset = (int) ((newBitmap.getHeight() - newCropHeight) / 2);
        // The band is centred vertically in the scaled bitmap. If it would run past the bottom,
        // the scaled bitmap is returned uncropped. The width test always holds, since the band
        // width is the bitmap width.
        return (newCropWidth <= newBitmap.getWidth() && (yOffset + newCropHeight) <= newBitmap.getHeight())
                ? Bitmap.createBitmap(newBitmap, 0, yOffset, (int) newCropWidth, (int) newCropHeight) : newBitmap;
    }

    /**
     * 开始预览相机
     */
    private void startPreview() {
        // Stopping first means the repeated calls from onResume, surfaceChanged and the permission
        // grant start the camera from a stopped state each time.
        CameraHelper.getInstance().doStopCamera();
        CameraHelper.getInstance().doOpenCamera(1);
        // The ratio passed is surface height over width, for example 1920 / 1080, about 1.78, for
        // a 1080x1920 surface.
        CameraHelper.getInstance().doStartPreview(
                mSurfaceHolder,
                DensityUtils.getScreenHeight(this),
                (float) mSurfaceHeight / mSurfaceWidth,
                false);
        
        if (mTakeBtn != null) {
            // Re-enables the shutter that the click handler disabled while a picture was being
            // taken.
            mTakeBtn.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view and holder are null until findViews and initViewData have set them, so no
        // preview is started before then.
        if (mSurfaceView != null && mSurfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // The camera is stopped before the superclass pause runs; startPreview in onResume opens
        // it again.
        CameraHelper.getInstance().doStopCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height) {
        // Stores the new size for cropBitmap and startPreview before restarting the preview with
        // it.
        mSurfaceHolder = surfaceHolder;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        LogUtils.i(TAG, "surfaceChanged: width=" + width + ",height=" + height);
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // With the surface gone there is nothing to draw the preview on, so the camera is stopped.
        CameraHelper.getInstance().doStopCamera();
    }

    private void requestCameraPermission() {
        PermissionUtil.requestCameraPermission(this, R.string.permission_des_camera_for_login,
                new PermissionUtil.PermissonCallBack() {
                    @Override
                    public void onGranted() {
                        // The error callback is set before startPreview opens the camera.
                        CameraHelper.getInstance().setCameraCallback(new CameraHelper.OpenCameraCallback() {
                            @Override
                            public void onError() {
                                if (isShowErrorDialog) {
                                    // Cleared before showing, so the settings dialog appears at
                                    // most once per activity instance however many opens fail.
                                    isShowErrorDialog = false;
                                    SettingDialog.show(getActivity(), R.string.permission_des_camera_for_login);
                                }
                            }
                        });
                        startPreview();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
    }

    /**
     * 注册本地广播监听
     *
     * @param activity activity
     */
    private void registerLocalReceiver(Activity activity) {
        // Registration is skipped when no activity is given, and unregisterLocalReceiver checks
        // this same field before unregistering.
        this.receiverContext = activity;
        if (this.receiverContext == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("upload_avatar_success");// 上传头像的广播
        filter.addAction("upload_img_success");// 上传图片的广播
        LocalBroadcastManager.getInstance(receiverContext).registerReceiver(receiver, filter);
    }

    /**
     * 销毁本地广播监听
     *
     * @param context context
     */
    private void unregisterLocalReceiver(Object context) {
        if (this.receiverContext != null) {
            LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(receiver);
        }
        // Cleared after unregistering, dropping the receiver and its reference back to this
        // activity.
        receiver = null;
    }
}
