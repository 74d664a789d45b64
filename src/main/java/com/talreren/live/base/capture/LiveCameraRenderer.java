/*
 * Renders on demand: each camera preview callback stores the NV21 buffer and requests a render,
 * and the GL thread then latches the newest texture image, reads its transform and passes both to
 * the listener. Opening and releasing the camera run on the GL thread, through queueEvent or
 * onSurfaceCreated, so they are ordered with rendering and with the SurfaceTexture the preview
 * targets. onSurfaceCreated rebuilds the texture and reopens the camera. onDestroy queues the
 * release of everything and then pauses the view.
 */
package com.talreren.live.base.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.talreren.live.base.entity.Constant;

import io.agora.render.ViewClipper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The local camera view when a date's frames go through the beauty module: it opens the camera (1 front, 0 back),
 * takes its preview into an external texture and NV21 buffers, and hands each frame to the listener on the GL
 * thread, with the camera size and the texture's transform.
 */
public class LiveCameraRenderer extends GLSurfaceView implements GLSurfaceView.Renderer, Camera.PreviewCallback {

    /**
     * Every callback runs on the GL thread, including onCameraChange, because openCamera is only
     * called there.
     */
    public interface OnRendererStatusListener {
        void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig);

        void onSurfaceChanged(GL10 gl10, int width, int height);

        int onDrawFrame(byte[] cameraNv21Byte, int cameraTextureId, int viewWidth, int viewHeight,
                        int cameraWidth, int cameraHeight, float[] mtx);

        void onSurfaceDestroy();

        void onCameraChange(int currentCamera, int cameraOrientation);
    }

    /**
     * This is the requested preview size; the size the camera actually reports is read back in
     * openCamera.
     */
    private static final int PREVIEW_WIDTH = 1280, PREVIEW_HEIGHT = 720;

    private OnRendererStatusListener mListener;
    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;
    private int mTextureId;
    private int mCameraWidth = PREVIEW_WIDTH, mCameraHeight = PREVIEW_HEIGHT;
    private int mViewWidth, mViewHeight;
    /**
     * Written by the preview callback and read on the GL thread, hence volatile; it is null until
     * a frame arrives and again after a release, which stops frames from reaching the listener.
     */
    private volatile byte[] mNv21;
    /**
     * The same array is reused for every frame, so the listener receives an array that the next
     * frame overwrites.
     */
    private final float[] mMtx = new float[16];
    private float[] mClipRadius;
    private ViewClipper mViewClipper;

    public LiveCameraRenderer(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames are drawn only when requestRender is called, which onPreviewFrame does once per
        // camera frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setOnCameraRendererStatusListener(OnRendererStatusListener listener) {
        mListener = listener;
    }

    /** Rounds the view's corners (one radius per corner), as the engine's render views do. */
    public void setClipRadius(float[] clipRadius) {
        mClipRadius = clipRadius;
        mViewClipper = new ViewClipper();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mClipRadius != null && mViewClipper != null) {
            // The clip is recomputed on each draw from the current size, so it follows changes in
            // layout.
            ViewClipper.prepareRoundClip(mViewClipper, 0, 0, getWidth(), getHeight(), mClipRadius);
            mViewClipper.doBeforeDraw(canvas);
        }
        super.draw(canvas);
        if (mClipRadius != null && mViewClipper != null) {
            mViewClipper.doAfterDraw(canvas);
        }
    }

    public int getCameraWidth() {
        return mCameraWidth;
    }

    public int getCameraHeight() {
        return mCameraHeight;
    }

    /** Opens the camera Constant.cameraType names. */
    public void changeCamera() {
        changeCamera(Constant.cameraType);
    }

    public void changeCamera(final int cameraType) {
        // The camera is opened on the GL thread so it does not race onSurfaceCreated over mCamera
        // and mSurfaceTexture.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                openCamera(cameraType);
            }
        });
    }

    public void resume() {
        onResume();
        changeCamera();
    }

    public void onDestroy() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseCamera();
                if (mListener != null) {
                    mListener.onSurfaceDestroy();
                }
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                    GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
                }
            }
        });
        onPause();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The surface can be created more than once, so any camera and texture from an earlier
        // surface are released before new ones are made.
        releaseCamera();
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        }
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        mTextureId = tex[0];
        // A camera preview can only be sampled through an external OES texture; linear filtering
        // smooths it when scaled.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        if (mListener != null) {
            mListener.onSurfaceCreated(gl, config);
        }
        // The camera is opened only after the SurfaceTexture exists, because the preview is bound
        // to it.
        openCamera(Constant.cameraType);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        if (mListener != null) {
            mListener.onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mSurfaceTexture == null) {
            return;
        }
        // updateTexImage latches the newest camera image into the texture and has to run on the
        // thread that owns the GL context; the matrix maps texture coordinates for that image.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mMtx);
        // The field is read once, so the null check and the call see the same buffer even if a new
        // frame replaces it in the meantime.
        byte[] nv21 = mNv21;
        if (nv21 != null && mListener != null) {
            // The value the listener returns is ignored here.
            mListener.onDrawFrame(nv21, mTextureId, mViewWidth, mViewHeight, mCameraWidth, mCameraHeight, mMtx);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        mNv21 = data;
        requestRender();
    }

    private void openCamera(int cameraType) {
        releaseCamera();
        // Any cameraType other than 1 selects the back camera.
        int facing = cameraType == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera with the wanted facing is opened; if none matches, no camera is opened
        // and the listener is not called.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != facing) {
                continue;
            }
            try {
                mCamera = Camera.open(id);
                Camera.Parameters params = mCamera.getParameters();
                params.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
                mCamera.setParameters(params);
                // The size is read back so that mCameraWidth and mCameraHeight match what the
                // camera reports, not only what was requested.
                Camera.Size size = mCamera.getParameters().getPreviewSize();
                mCameraWidth = size.width;
                mCameraHeight = size.height;
                mCamera.setPreviewTexture(mSurfaceTexture);
                mCamera.setPreviewCallback(this);
                mCamera.startPreview();
            } catch (Exception e) {
                releaseCamera();
                return;
            }
            if (mListener != null) {
                // This is reached only after the preview has started; the orientation passed on is
                // the sensor rotation in degrees from CameraInfo.
                mListener.onCameraChange(cameraType, info.orientation);
            }
            return;
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is removed before stopping so no frame arrives for a released camera;
            // mNv21 is cleared so the next draw sends nothing until new frames come in.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mNv21 = null;
    }
}
