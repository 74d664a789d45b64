// Stand-in for the FaceUnity beauty renderer (a native GL library, not served by any registry): it keeps the
// chosen beauty levels, filter and sticker, reports the beauty module created when the surface is, and passes
// frames through unchanged (no native processing on the JVM).
package com.talreren.faceunity.nama;

import android.content.Context;

import com.talreren.faceunity.nama.entity.Sticker;

import java.util.HashMap;
import java.util.Map;

public class FURenderer {

    public interface OnBeautyModuleCreateListener {
        void onFaceBeautyCreateSuccess();
    }

    private final boolean createFaceBeauty;
    private final FaceBeautyModule faceBeautyModule = new FaceBeautyModule();
    private final StickerModule stickerModule = new StickerModule();
    private OnBeautyModuleCreateListener listener;
    private boolean surface;

    FURenderer(Builder b) {
        createFaceBeauty = b.faceBeauty;
    }

    /** Loads the beauty library for the app; nothing to load here. */
    public static void setup(Context context) {
    }

    public void setOnBeautyModuleCreatListener(OnBeautyModuleCreateListener listener) {
        this.listener = listener;
        if (surface && createFaceBeauty && listener != null) listener.onFaceBeautyCreateSuccess();
    }

    public void onSurfaceCreated() {
        surface = true;
        if (createFaceBeauty && listener != null) listener.onFaceBeautyCreateSuccess();
    }

    public void onSurfaceDestroyed() {
        surface = false;
    }

    public void onCameraChanged(int frontCam, int cameraOrientation) {
    }

    /** Copies the camera image to the output buffer unchanged and answers the same texture. */
    public int onDrawFrameDualInput(byte[] img, int tex, int w, int h, byte[] out, int outW, int outH) {
        System.arraycopy(img, 0, out, 0, Math.min(img.length, out.length));
        return tex;
    }

    public int onDrawFrameSingleInput(int tex, int w, int h) {
        return tex;
    }

    public FaceBeautyModule getFaceBeautyModule() {
        return faceBeautyModule;
    }

    public StickerModule getStickerModule() {
        return stickerModule;
    }

    /** The beauty settings chosen, by name (levels) and the filter. */
    public static class FaceBeautyModule {
        final Map<String, Float> levels = new HashMap<>();
        String filterName;

        public void setBlurLevel(float v) {
            levels.put("blur", v);
        }

        public void setColorLevel(float v) {
            levels.put("color", v);
        }

        public void setCheekThinning(float v) {
            levels.put("cheekThinning", v);
        }

        public void setCheekNarrow(float v) {
            levels.put("cheekNarrow", v);
        }

        public void setEyeEnlarging(float v) {
            levels.put("eyeEnlarging", v);
        }

        public void setIntensityChin(float v) {
            levels.put("chin", v);
        }

        public void setIntensityForehead(float v) {
            levels.put("forehead", v);
        }

        public void setIntensityNose(float v) {
            levels.put("nose", v);
        }

        public void setIntensityMouth(float v) {
            levels.put("mouth", v);
        }

        public void setFilterLevel(float v) {
            levels.put("filter", v);
        }

        public void setFilterName(String name) {
            filterName = name;
        }

        public void resetFaceBeauty() {
            levels.clear();
            filterName = null;
        }
    }

    /** The sticker shown. */
    public static class StickerModule {
        Sticker selected;

        public void selectSticker(Sticker sticker) {
            selected = sticker;
        }
    }

    public static class Builder {
        boolean faceBeauty;

        public Builder(Context context) {
        }

        public Builder setCreateEglContext(boolean create) {
            return this;
        }

        public Builder setInputTextureType(int type) {
            return this;
        }

        public Builder setCreateFaceBeauty(boolean create) {
            faceBeauty = create;
            return this;
        }

        public Builder setCreateSticker(boolean create) {
            return this;
        }

        public Builder setCreateMakeup(boolean create) {
            return this;
        }

        public Builder setCreateBodySlim(boolean create) {
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }
}
