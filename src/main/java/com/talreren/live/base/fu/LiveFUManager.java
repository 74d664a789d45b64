/*
 * Wraps one FURenderer beauty and sticker pipeline in a single process-wide instance that camera
 * rendering code drives through GL surface callbacks. onSurfaceCreated must run first: it stores
 * the application context, sets the library up and builds the renderer. Until then, each
 * forwarding method does nothing. Frames pass through onDrawFrame, either as a texture alone or as
 * a texture plus its byte buffer. The buffer variant keeps a processed copy that getBackImage
 * hands out afterwards. Beauty, filter and sticker settings go straight into the renderer's face
 * beauty and sticker modules.
 */
package com.talreren.live.base.fu;

import android.content.Context;

import com.talreren.faceunity.nama.FURenderer;
import com.talreren.faceunity.nama.entity.Sticker;
import com.talreren.live.base.entity.Constant;

public class LiveFUManager {

    private static final String TAG = LiveFUManager.class.getSimpleName();
    /**
     * Null until the first onSurfaceCreated; later surface creations reuse this same renderer.
     */
    private FURenderer mFURenderer;

    /**
     * Output buffer of the last dual-input frame, replaced on every such call; null when no
     * renderer exists.
     */
    private byte[] mBackImage = null;

    /**
     * Captured by onSurfaceCreated and read only when the renderer is built, so a different value
     * passed later has no effect on an existing renderer.
     */
    private int mInputTextureType;
    private Context mContext;

    private LiveFUManager() {
    }

    public static LiveFUManager getInstance() {
        return SINGLETON.mInstance;
    }

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, which
     * makes creation lazy and thread-safe without locking.
     */
    private static class SINGLETON {
        static final LiveFUManager mInstance = new LiveFUManager();
    }

    /**
     * Builds the renderer only on the first call and tells it to use the caller's GL context. The
     * open/close beauty choice from Constant.isOpenBeauty is reapplied on every call, including
     * later surface creations.
     */
    private void initFURender() {

        if (mFURenderer == null) {
            mFURenderer = new FURenderer
                    .Builder(mContext)
                    .setCreateEglContext(false)                                 // 准备FURender使用外部传入的EglContext
                    .setInputTextureType(mInputTextureType)                     // 输入源是纹理类型(包括SurfaceView)还是buffer类型
                    .setCreateFaceBeauty(true)                                  // 创建美颜模块
                    .setCreateSticker(true)                                     // 创建道具模块
                    .setCreateMakeup(false)                                      // 创建美妆模块
                    .setCreateBodySlim(false)                                   // 创建美体模块
                    .build();
        }
        if (Constant.isOpenBeauty) {
            openBeauty();
        } else {
            closeBeauty();
        }
    }

    /**
     * Takes effect only once onSurfaceCreated has built the renderer; a call before that drops the
     * listener silently.
     */
    public void setOnBeautyModuleCreateListener(FURenderer.OnBeautyModuleCreateListener onBeautyModuleCreateListener) {
        if (mFURenderer != null) {
            mFURenderer.setOnBeautyModuleCreatListener(onBeautyModuleCreateListener);
        }
    }

    /**
     * @param glContext
     * @param type      输入源是纹理类型(包括SurfaceView)还是buffer类型
     */
    public void onSurfaceCreated(Context glContext, int type) {
        // A null context keeps the previously stored one, so null is only workable after an
        // earlier call that passed a real context.
        if (glContext != null) {
            mContext = glContext.getApplicationContext();
        }
        mInputTextureType = type;
        // Library setup comes before the renderer is built, and the renderer's own surface
        // callback runs last, once it exists.
        FURenderer.setup(mContext);
        initFURender();
        if (mFURenderer != null) {
            mFURenderer.onSurfaceCreated();
        }
    }

    /**
     * camera change后需要更新beauty
     *
     * @param frontCam
     * @param cameraOrientation
     */
    public void onCameraChange(int frontCam, int cameraOrientation) {
        if (mFURenderer != null) {
            mFURenderer.onCameraChanged(frontCam, cameraOrientation);
        }
    }

    public void onSurfaceDestroy() {
        if (mFURenderer != null)
            mFURenderer.onSurfaceDestroyed();
    }

    public int onDrawFrame(final byte[] img, int tex, int w, int h) {
        if (mFURenderer != null) {
            // A fresh buffer the size of the input is allocated per frame for the renderer to
            // write its processed bytes into. The same width and height are passed for input and
            // output, so the output keeps the input's size.
            mBackImage = new byte[img.length];
            tex = mFURenderer.onDrawFrameDualInput(img, tex, w, h, mBackImage, w, h);
        } else {
            mBackImage = null;
        }

        // Without a renderer the input texture id comes back unchanged, so callers can still draw
        // the raw frame.
        return tex;
    }

    public int onDrawFrame(int tex, int w, int h) {
        if (mFURenderer != null) {
            tex = mFURenderer.onDrawFrameSingleInput(tex, w, h);
        } else {
            // With a renderer, this texture-only path leaves mBackImage holding the last
            // dual-input result.
            mBackImage = null;
        }

        return tex;
    }

    public byte[] getBackImage() {
        return mBackImage;
    }

    public void onEffectSelected(Sticker sticker) {
        if (mFURenderer != null) {
            mFURenderer.getStickerModule().selectSticker(sticker);
        }
    }

    /**
     * Wraps the paths in a Sticker with id 0, so raw file paths reach the same selection code as
     * sticker entities.
     */
    public void onEffectSelected(String... paths) {
        onEffectSelected(new Sticker(0, "", paths));
    }

    public void onBlurSelected(float value) {//磨皮
        if (mFURenderer != null) {
            mFURenderer.getFaceBeautyModule().setBlurLevel(value);
        }
    }

    public void onColorLevelSelected(float value) {//美白
        if (mFURenderer != null) {
            mFURenderer.getFaceBeautyModule().setColorLevel(value);
        }
    }

    // 瘦脸
    public void onCheekThinningSelected(float value) {
        if (mFURenderer != null) {
            mFURenderer.getFaceBeautyModule().setCheekThinning(value);
        }
    }

    //  小脸
    public void onCheekNarrowSelected(float value) {
        if (mFURenderer != null) {
            mFURenderer.getFaceBeautyModule().setCheekNarrow(value);
        }
    }

    // 大眼
    public void onEyeEnlargingSelected(float value) {
        if (mFURenderer != null) {
            mFURenderer.getFaceBeautyModule().setEyeEnlarging(value);
        }
    }

    // 下巴
    public void onIntensityChinSelected(float value) {
        if (mFURenderer != null) {
            mFURenderer.getFaceBeautyModule().setIntensityChin(value);
        }
    }

    // 额头
    public void onIntensityForeheadSelected(float value) {
        if (mFURenderer != null) {
            mFURenderer.getFaceBeautyModule().setIntensityForehead(value);
        }
    }

    // 鼻子
    public void onIntensityNoseSelected(float value) {
        if (mFURenderer != null) {
            mFURenderer.getFaceBeautyModule().setIntensityNose(value);
        }
    }

    //  嘴型
    public void onIntensityMouthSelected(float value) {
        if (mFURenderer != null) {
            mFURenderer.getFaceBeautyModule().setIntensityMouth(value);
        }
    }

    // 重置美颜参数
    public void resetFaceBeauty() {
        if (mFURenderer != null) {
            mFURenderer.getFaceBeautyModule().resetFaceBeauty();
        }
    }

    /**
     * This overload picks the filter by name; the float overload below sets its strength.
     */
    public void onFilterSelected(String filterName) {
        if (mFURenderer != null) {
            mFURenderer.getFaceBeautyModule().setFilterName(filterName);
        }
    }

    public void onFilterSelected(float value) {
        if (mFURenderer != null) {
            mFURenderer.getFaceBeautyModule().setFilterLevel(value);
        }
    }

    public void closeBeauty() {
    }

    public void openBeauty() {
    }
}
