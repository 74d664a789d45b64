package com.talreren.common.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The phone's camera (android.hardware.Camera) for an in-app photo screen: one camera open at a
 * time, its preview on a SurfaceHolder, a still photo handed over as an upright Bitmap.
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";

    private static CameraHelper sInstance;

    private Camera mCamera;
    private final Camera.CameraInfo mInfo = new Camera.CameraInfo();
    private boolean mPreviewing;
    private OpenCameraCallback mCameraCallback;
    /** what the last doStartPreview asked for, so that switchCamera can show the other camera */
    private SurfaceHolder mHolder;
    private int mScreenHeight;
    private float mPreviewRate;
    private boolean mLandscape;

    /**
     * Told when the camera cannot be opened or shown (no camera, taken by another app, refused).
     */
    public interface OpenCameraCallback {
        void onError();
    }

    public interface TakePictureCallback {
        void takePictureResult(Bitmap bitmap);
    }

    public static synchronized CameraHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CameraHelper();
        }
        return sInstance;
    }

    public void setCameraCallback(OpenCameraCallback callback) {
        mCameraCallback = callback;
    }

    /**
     * Opens the camera facing this way (Camera.CameraInfo.CAMERA_FACING_BACK / _FRONT), or the
     * first camera when none faces it. Does nothing while a camera is open.
     */
    public void doOpenCamera(int facing) {
        if (mCamera != null) {
            return;
        }
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, mInfo);
            if (id < 0 || mInfo.facing == facing) {
                id = i;
            }
            if (mInfo.facing == facing) {
                break;
            }
        }
        try {
            if (id < 0) {
                throw new RuntimeException("no camera");
            }
            Camera.getCameraInfo(id, mInfo);
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot open the camera", e);
            onError();
        }
    }

    /**
     * Shows the open camera's preview on holder (once its surface exists; call again from
     * surfaceChanged). Preview size: the ratio nearest previewRate (the surface's long side over
     * its short side), among those the one whose long side is nearest screenHeight; photos at the
     * largest size of that ratio.
     *
     * @param landscape the screen is held sideways
     */
    public void doStartPreview(SurfaceHolder holder, int screenHeight, float previewRate, boolean landscape) {
        mHolder = holder;
        mScreenHeight = screenHeight;
        mPreviewRate = previewRate;
        mLandscape = landscape;
        if (mCamera == null || mPreviewing || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        float rate = Math.max(previewRate, 1 / previewRate);
        try {
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size preview = bestSize(params.getSupportedPreviewSizes(), rate, screenHeight);
            if (preview != null) {
                params.setPreviewSize(preview.width, preview.height);
            }
            Camera.Size picture = bestSize(params.getSupportedPictureSizes(), rate, Integer.MAX_VALUE);
            if (picture != null) {
                params.setPictureSize(picture.width, picture.height);
            }
            params.setPictureFormat(ImageFormat.JPEG);
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(params);
            mCamera.setDisplayOrientation(rotation(false));
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            mPreviewing = true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot show the preview", e);
            onError();
        }
    }

    /**
     * Takes a photo; the callback gets it upright as the preview showed it (the front camera's
     * mirrored like the preview). The preview stops until doStartPreview is called again.
     */
    public void takePicture(final TakePictureCallback callback) {
        if (mCamera == null || !mPreviewing) {
            return;
        }
        mPreviewing = false;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    Log.w(TAG, "the camera gave no picture");
                    return;
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation(true));
                if (mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    matrix.postScale(-1, 1);
                }
                callback.takePictureResult(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true));
            }
        });
    }

    /** Shows the other camera (front / back) in the same preview. */
    public void switchCamera() {
        int facing = mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        doStopCamera();
        doOpenCamera(facing);
        if (mHolder != null) {
            doStartPreview(mHolder, mScreenHeight, mPreviewRate, mLandscape);
        }
    }

    /** Stops the preview and lets the camera go, for other apps. */
    public void doStopCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mPreviewing = false;
    }

    /** Lets the camera go and forgets the screen that used it. */
    public void release() {
        doStopCamera();
        mCameraCallback = null;
        mHolder = null;
    }

    private void onError() {
        if (mCameraCallback != null) {
            mCameraCallback.onError();
        }
    }

    /**
     * Degrees to turn the sensor's image by to show it upright: the preview (the display
     * mirrors the front camera by itself), or a photo (mirrored afterwards).
     */
    private int rotation(boolean picture) {
        int screen = mLandscape ? 90 : 0;
        if (mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int turn = (mInfo.orientation + screen) % 360;
            return picture ? turn : (360 - turn) % 360;
        }
        return (mInfo.orientation - screen + 360) % 360;
    }

    /** The size whose ratio (long side / short side) is nearest rate, then whose long side is nearest length. */
    private static Camera.Size bestSize(List<Camera.Size> sizes, float rate, int length) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) Math.max(size.width, size.height) / Math.min(size.width, size.height) - rate);
            if (best == null || diff < bestDiff - 0.01f || (diff <= bestDiff + 0.01f
                    && Math.abs(Math.max(size.width, size.height) - length)
                    < Math.abs(Math.max(best.width, best.height) - length))) {
                best = size;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }
}
