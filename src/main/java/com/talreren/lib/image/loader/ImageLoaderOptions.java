/*
 * Collects every parameter for one image load so that a strategy implementation can read them and
 * translate them into its own framework's settings. Callers fill a Builder, whose fields start
 * with defaults, and build() passes it to the constructor, which copies each field across by
 * assignment. The getters then expose the values without changing them. Blur, RoundCornerRadius
 * and ImageSize are small value holders. The IntDef annotations limit which int constants are
 * accepted, but only at lint time, because their retention is SOURCE.
 */
package com.talreren.lib.image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;

import com.talreren.lib.image.loader.base.ImageLoaderListener;
import com.talreren.lib.image.loader.base.ImageLoaderWithInfoListener;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ImageLoader主要加载参数
 * 通过ImageLoaderStrategy实现类ImageLoaderOptions参数抽取、转换成业务层图片框架具体参数
 */
public class ImageLoaderOptions {

    /**
     * The Builder starts placeholderId, errorPlaceholderId and cropType at this value. -1 lies
     * outside the CropType constants 1 to 11, so a reader can tell that no crop was chosen.
     * loopCount does not use this constant; it starts at -2.
     */
    public static final int DEFAULT_VALUE = -1;

    /**
     * 是否出现淡入淡出效果
     */
    private boolean isCrossFade;

    /**
     * 高质量图占位图 Drawable
     */
    private Drawable placeholderDrawable;

    /**
     * 高质量图占位图 id
     */
    private int placeholderId;

    /**
     * 加载失败的占位图 Drawable
     */
    private Drawable errorPlaceholder;

    /**
     * 加载失败的占位图 drawable id
     */
    private int errorPlaceholderId;

    /**
     * 上下文及要加载的高质量图来源
     */
    private Context context;
    /**
     * Stored independently of context. Neither is checked here, so both, one or none may be set.
     */
    private Fragment fragment;

    /**
     * The four high-quality sources (uri, loadUrl, loadResId, loadFile) are each filled by a
     * different Builder uri(...) overload. Setting one does not clear the others, so several can
     * be set at once, and which one wins is left to the reader of these options.
     */
    private Uri uri;

    private String loadUrl;

    /**
     * Starts at 0 in the Builder, unlike placeholderId, which starts at DEFAULT_VALUE.
     */
    private int loadResId;

    private File loadFile;

    /**
     * 加载速度较快的低质量图
     */
    private Uri lowQualityImageUri;

    /**
     * Filled by the lowQualityImageUri(String) overload, so the String and Uri forms land in
     * separate fields.
     */
    private String lowQualityImageUrl;

    private int lowQualityImageResId;

    private ImageView imageView;

    /**
     * Stays 0f unless set. No range is enforced.
     */
    private float thumbnailSizeMultiplier;

    /**
     * 图片变换
     */
    private int cropType;

    /**
     * Valid cropType values run from 1 to 11. The Builder default of DEFAULT_VALUE (-1) is none of
     * them.
     */
    public static final int CROP_TYPE_LEFT = 1;
    public static final int CROP_TYPE_TOP = 2;
    public static final int CROP_TYPE_RIGHT = 3;
    public static final int CROP_TYPE_BOTTOM = 4;
    public static final int CROP_TYPE_CENTER = 5;
    public static final int CROP_TYPE_FIT_CENTER = 6;
    public static final int CROP_TYPE_FIT_XY = 7;
    public static final int CROP_TYPE_FIT_LEFT_TOP = 8;
    public static final int CROP_TYPE_FIT_RIGHT_TOP = 9;
    public static final int CROP_TYPE_FIT_LEFT_BOTTOM = 10;
    public static final int CROP_TYPE_FIT_RIGHT_BOTTOM = 11;

    /**
     * 高斯模糊
     */
    private Blur blur;

    /**
     * 打马赛克效果
     */
    private int mosaic;

    /**
     * 图片形状
     */
    private int shapeType;

    /**
     * shapeType defaults to SHAPE_RECTANGLE (0) in the Builder.
     */
    public static final int SHAPE_RECTANGLE = 0;
    public static final int SHAPE_ROUND_RECTANGLE = 1;
    public static final int SHAPE_CIRCLE = 2;

    /**
     * 图片圆角大小
     */
    private RoundCornerRadius roundCornerRadius;

    /**
     * 加载图片 尺寸
     */
    private ImageSize imageSize;

    /**
     * 过滤gif
     */
    private boolean isNoGif;

    /**
     * 是否加载本地Bitmap
     */
    private boolean isRawBitmap;

    /**
     * 加载监听
     */
    private ImageLoaderListener imageLoaderListener;

    /**
     * Set through the imageLoaderListener overload that takes this type. Each overload writes its
     * own field, so both listeners can be present together.
     */
    private ImageLoaderWithInfoListener imageLoaderWithInfoListener;

    /**
     * 图片边框颜色
     */
    private int borderColor;

    /**
     * 图片边框宽度
     */
    private int borderWidth;

    /**
     * 占位图scaleType
     */
    private int placeholderScaleType;

    /**
     * 加载失败图片scaleType
     */
    private int failureImageScaleType;

    /**
     * gif循环次数
     */
    private int loopCount;

    /**
     * overrideWidth and overrideHeight are set together by Builder.override and stay 0 if it is
     * never called.
     */
    private int overrideWidth;

    private int overrideHeight;

    public Context getContext() {
        return context;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return loadUrl;
    }

    public int getLoadResId() {
        return loadResId;
    }

    public File getFile() {
        return loadFile;
    }

    public Uri getLowQualityImageUri() {
        return lowQualityImageUri;
    }

    public int getLowQualityImageResId() {
        return lowQualityImageResId;
    }

    public String getLowQualityImageUrl() {
        return lowQualityImageUrl;
    }

    public float getThumbnailSizeMultiplier() {
        return thumbnailSizeMultiplier;
    }

    /**
     * flag: {@link ImageLoaderOptions#CROP_TYPE_LEFT, CROP_TYPE_TOP, CROP_TYPE_RIGHT, CROP_TYPE_BOTTOM,
     * CROP_TYPE_CENTER, CROP_TYPE_FIT_CENTER, CROP_TYPE_FIT_LEFT_TOP, CROP_TYPE_FIT_XY, CROP_TYPE_FIT_RIGHT_TOP,
     * CROP_TYPE_FIT_LEFT_BOTTOM, CROP_TYPE_FIT_RIGHT_BOTTOM}
     *
     * @return the flag of cropType
     */
    @CropType
    public int getCropType() {
        // Returns DEFAULT_VALUE (-1) when the Builder's cropType was never called, even though the
        // CropType annotation does not list -1.
        return cropType;
    }

    public boolean isCrossFade() {
        return isCrossFade;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public Drawable getErrorPlaceholder() {
        return errorPlaceholder;
    }

    public int getErrorPlaceholderId() {
        return errorPlaceholderId;
    }

    public Blur getBlur() {
        return blur;
    }

    public int getMosaic() {
        return mosaic;
    }

    /**
     * @return the flag of shapeType: {@link ImageLoaderOptions#SHAPE_RECTANGLE, SHAPE_ROUND_RECTANGLE, SHAPE_CIRCLE}
     */
    @ShapeType
    public int getShapeType() {
        return shapeType;
    }

    public RoundCornerRadius getRoundCornerRadius() {
        return roundCornerRadius;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public boolean isNoGif() {
        return isNoGif;
    }

    public ImageLoaderListener getImageLoaderListener() {
        return imageLoaderListener;
    }

    public ImageLoaderWithInfoListener getImageLoaderWithInfoListener() {
        return imageLoaderWithInfoListener;
    }

    @Deprecated
    public boolean isRawBitmap() {
        // The Builder can only switch this flag to true, so false means isRawBitmap() was never
        // called on it.
        return isRawBitmap;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * @return 占位图ScaleType
     */
    public int getPlaceholderScaleType() {
        return placeholderScaleType;
    }

    /**
     * @return 加载失败图ScaleType
     */
    public int getFailureImageScaleType() {
        return failureImageScaleType;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    /**
     * Copies each Builder field one by one. A new option therefore needs a Builder field, a setter
     * and an assignment here; otherwise it keeps Java's default of 0, false or null. Object fields
     * such as Drawables, listeners and RoundCornerRadius are copied by reference, so options built
     * twice from one Builder share those instances.
     */
    public ImageLoaderOptions(Builder builder) {
        this.context = builder.context;
        this.fragment = builder.fragment;
        this.uri = builder.uri;
        this.loadUrl = builder.loadUrl;
        this.loadResId = builder.loadResId;
        this.loadFile = builder.loadFile;
        this.lowQualityImageUri = builder.lowQualityImageUri;
        this.lowQualityImageResId = builder.lowQualityImageResId;
        this.lowQualityImageUrl = builder.lowQualityImageUrl;
        this.imageView = builder.imageView;
        this.thumbnailSizeMultiplier = builder.thumbnailSizeMultiplier;
        this.cropType = builder.cropType;
        this.isCrossFade = builder.isCrossFade;
        this.placeholderDrawable = builder.placeholderDrawable;
        this.placeholderId = builder.placeholderId;
        this.errorPlaceholder = builder.errorPlaceholder;
        this.errorPlaceholderId = builder.errorPlaceholderId;
        this.blur = builder.blur;
        this.mosaic = builder.mosaic;
        this.shapeType = builder.shapeType;
        this.imageSize = builder.imageSize;
        this.isNoGif = builder.isNoGif;
        this.imageLoaderListener = builder.imageLoaderListener;
        this.imageLoaderWithInfoListener = builder.imageLoaderWithInfoListener;
        this.roundCornerRadius = builder.roundCornerRadius;
        this.isRawBitmap = builder.isRawBitmap;
        this.borderColor = builder.borderColor;
        this.borderWidth = builder.borderWidth;
        this.placeholderScaleType = builder.placeholderScaleType;
        this.failureImageScaleType = builder.failureImageScaleType;
        this.loopCount = builder.loopCount;
        this.overrideHeight = builder.overrideHeight;
        this.overrideWidth = builder.overrideWidth;
    }

    /**
     * 用建造者模式，为客户构建参数
     */
    public static final class Builder {
        /**
         * The defaults below are the values used for anything the caller never sets.
         */
        private boolean isCrossFade = false;
        private Drawable placeholderDrawable;
        private int placeholderId = DEFAULT_VALUE;
        private Drawable errorPlaceholder;
        private int errorPlaceholderId = DEFAULT_VALUE;
        private Context context;
        private Fragment fragment;
        private Uri uri;
        private String loadUrl;
        private int loadResId;
        private File loadFile;
        private Uri lowQualityImageUri;
        private String lowQualityImageUrl;
        private int lowQualityImageResId;
        private ImageView imageView;
        private float thumbnailSizeMultiplier;
        private int cropType = DEFAULT_VALUE;
        private Blur blur;
        private int mosaic;
        private int shapeType = SHAPE_RECTANGLE;
        /**
         * A fresh radius of 5 on all four corners is preset for every Builder, even when shapeType
         * stays SHAPE_RECTANGLE.
         */
        private RoundCornerRadius roundCornerRadius = new RoundCornerRadius(5);
        private boolean isNoGif = false;
        private boolean isRawBitmap = false;
        private ImageSize imageSize;
        private ImageLoaderListener imageLoaderListener;
        private ImageLoaderWithInfoListener imageLoaderWithInfoListener;
        private int borderColor;
        private int borderWidth;
        private int placeholderScaleType;
        private int failureImageScaleType;
        /**
         * The default is -2, distinct from DEFAULT_VALUE. The loopCount Javadoc below documents
         * the same -2.
         */
        private int loopCount = -2;
        private int overrideWidth;
        private int overrideHeight;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Although named uri, this overload fills loadUrl rather than the uri field. For example,
         * calling uri("x") and then uri(someUri) leaves both fields set.
         */
        public Builder uri(String uri) {
            this.loadUrl = uri;
            return this;
        }

        /**
         * The int overload stores a resource id into loadResId. Java picks this overload for an
         * int argument, so an int is never taken as a URL.
         */
        public Builder uri(@DrawableRes int resId) {
            this.loadResId = resId;
            return this;
        }

        public Builder uri(File file) {
            this.loadFile = file;
            return this;
        }

        public Builder lowQualityImageUri(Uri lowQualityImageUri) {
            this.lowQualityImageUri = lowQualityImageUri;
            return this;
        }

        /**
         * The String overload writes lowQualityImageUrl, and the int overload below writes
         * lowQualityImageResId. Each leaves the Uri field untouched.
         */
        public Builder lowQualityImageUri(String lowQualityImageUrl) {
            this.lowQualityImageUrl = lowQualityImageUrl;
            return this;
        }

        public Builder lowQualityImageUri(int lowQualityImageResId) {
            this.lowQualityImageResId = lowQualityImageResId;
            return this;
        }

        public Builder thumbnailSizeMultiplier(float thumbnailSizeMultiplier) {
            this.thumbnailSizeMultiplier = thumbnailSizeMultiplier;
            return this;
        }

        public Builder cropType(@CropType int cropType) {
            this.cropType = cropType;
            return this;
        }

        public Builder isCrossFade(boolean isCrossFade) {
            this.isCrossFade = isCrossFade;
            return this;
        }

        public Builder placeholderDrawable(Drawable placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        public Builder placeholderId(@DrawableRes int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public Builder errorPlaceholder(Drawable errorPlaceholder) {
            this.errorPlaceholder = errorPlaceholder;
            return this;
        }

        public Builder errorPlaceholderId(@DrawableRes int errorPlaceholderId) {
            this.errorPlaceholderId = errorPlaceholderId;
            return this;
        }

        public Builder blur(Blur blur) {
            this.blur = blur;
            return this;
        }

        /**
         * The level is stored as given. Its default is 0.
         */
        public Builder mosaic(int level) {
            this.mosaic = level;
            return this;
        }

        /**
         * @param shapeType {@link ImageLoaderOptions#SHAPE_RECTANGLE, ImageLoaderOptions#SHAPE_ROUND_RECTANGLE,
         *                  ImageLoaderOptions#SHAPE_CIRCLE}
         * @return Builder
         */
        public Builder shapeType(@ShapeType int shapeType) {
            this.shapeType = shapeType;
            return this;
        }

        public Builder roundCornerRadius(RoundCornerRadius roundCornerRadius) {
            this.roundCornerRadius = roundCornerRadius;
            return this;
        }

        public Builder imageSize(ImageSize imageSize) {
            this.imageSize = imageSize;
            return this;
        }

        public Builder isNoGif(boolean isNoGif) {
            this.isNoGif = isNoGif;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        /**
         * Takes no argument and only sets true. Once it is called, the same Builder cannot turn
         * the flag off.
         */
        public Builder isRawBitmap() {
            this.isRawBitmap = true;
            return this;
        }

        public Builder imageLoaderListener(ImageLoaderListener imageLoaderListener) {
            this.imageLoaderListener = imageLoaderListener;
            return this;
        }

        /**
         * Shares its name with the method above but takes the other listener type. Java resolves
         * the call by the argument's static type.
         */
        public Builder imageLoaderListener(ImageLoaderWithInfoListener imageLoaderWithInfoListener) {
            this.imageLoaderWithInfoListener = imageLoaderWithInfoListener;
            return this;
        }

        /**
         * 图片边框颜色
         *
         * @param borderColor 图片边框颜色
         * @return Builder
         */
        public Builder borderColor(@ColorInt int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        /**
         * 图片边框宽度
         *
         * @param borderWidth 图片边框宽度
         * @return Builder
         */
        public Builder borderWidth(@Px int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * 设置占位符ScaleType
         *
         * @param placeholderScaleType ImageLoaderOptions.ScaleType.SCALE_TYPE_FIT_XY, SCALE_TYPE_FIT_START,
         *                             SCALE_TYPE_FIT_CENTER, SCALE_TYPE_FIT_END, SCALE_TYPE_CENTER,
         *                             SCALE_TYPE_CENTER_INSIDE, SCALE_TYPE_CENTER_CROP, SCALE_TYPE_FOCUS_CROP,
         *                             SCALE_TYPE_FIT_BOTTOM_START
         * @return Builder
         */
        public Builder placeholderScaleType(@ScaleType int placeholderScaleType) {
            this.placeholderScaleType = placeholderScaleType;
            return this;
        }

        /**
         * 设置加载失败图片ScaleType
         *
         * @param failureImageScaleType ImageLoaderOptions.ScaleType.SCALE_TYPE_FIT_XY, SCALE_TYPE_FIT_START,
         *                              SCALE_TYPE_FIT_CENTER, SCALE_TYPE_FIT_END, SCALE_TYPE_CENTER,
         *                              SCALE_TYPE_CENTER_INSIDE, SCALE_TYPE_CENTER_CROP, SCALE_TYPE_FOCUS_CROP,
         *                              SCALE_TYPE_FIT_BOTTOM_START
         * @return Builder
         */
        public Builder failureImageScaleType(@ScaleType int failureImageScaleType) {
            this.failureImageScaleType = failureImageScaleType;
            return this;
        }

        /**
         * gif循环次数
         *
         * @param loopCount gif循环次数，默认-2
         * @return Builder
         */
        public Builder loopCount(int loopCount) {
            // Any int is stored. If this method is never called, -2 remains.
            this.loopCount = loopCount;
            return this;
        }

        /**
         * 加载图片尺寸
         *
         * @param overrideWidth  指定加载宽度
         * @param overrideHeight 指定加载高度
         * @return Builder
         */
        public Builder override(int overrideWidth, int overrideHeight) {
            // Both dimensions are stored as given, with no check for zero or negative values.
            this.overrideWidth = overrideWidth;
            this.overrideHeight = overrideHeight;
            return this;
        }

        /**
         * 通过Builder模式创建最终的ImageLoaderOptions
         *
         * @return ImageLoaderOptions
         */
        public ImageLoaderOptions build() {
            // Each call creates a new options object. Later setter calls on this Builder change
            // none of the primitive values already copied, but shared objects such as
            // RoundCornerRadius are the same instances.
            return new ImageLoaderOptions(this);
        }
    }

    /**
     * 高斯模糊配置
     * <p>
     * radius  模糊半径
     * sampling 缩放比例，默认1，小于等于0时按1处理
     */
    public static class Blur {
        public static final int DEFAULT_RADIUS = 5;
        /**
         * A boxed Float constant. It is unboxed when assigned to the primitive sampling field.
         */
        public static final Float DEFAULT_SAMPLING = 1f;
        public int radius = DEFAULT_RADIUS;
        public float sampling = DEFAULT_SAMPLING;

        /**
         * Keeps the defaults: radius 5, sampling 1.
         */
        public Blur() {
        }

        /**
         * Sampling stays at DEFAULT_SAMPLING (1).
         */
        public Blur(int radius) {
            this.radius = radius;
        }

        public Blur(int radius, float sampling) {
            this.radius = radius;
            // A non-positive sampling falls back to 1. For example, Blur(10, 0f) gives sampling 1,
            // while Blur(10, 0.5f) keeps 0.5. Radius is stored without any check.
            if (sampling <= 0) {
                this.sampling = 1;
            } else {
                this.sampling = sampling;
            }
        }
    }

    /**
     * 图片圆角大小
     * leftTop,leftBottom,rightTop,rightBottom for round corner radius
     */
    public static class RoundCornerRadius {

        private int leftTopRadius;

        private int leftBottomRadius;

        private int rightTopRadius;

        private int rightBottomRadius;

        /**
         * Gives every corner the same radius. For example, new RoundCornerRadius(8) sets all four
         * corners to 8.
         */
        public RoundCornerRadius(int radius) {
            leftTopRadius = radius;
            leftBottomRadius = radius;
            rightTopRadius = radius;
            rightBottomRadius = radius;
        }

        /**
         * The argument order is leftTop, leftBottom, rightTop, rightBottom, which is not a
         * clockwise order, so callers must match it exactly.
         */
        public RoundCornerRadius(int leftTopRadius, int leftBottomRadius, int rightTopRadius, int rightBottomRadius) {
            this.leftTopRadius = leftTopRadius;
            this.leftBottomRadius = leftBottomRadius;
            this.rightTopRadius = rightTopRadius;
            this.rightBottomRadius = rightBottomRadius;
        }

        public int getLeftTopRadius() {
            return leftTopRadius;
        }

        public int getLeftBottomRadius() {
            return leftBottomRadius;
        }

        public int getRightTopRadius() {
            return rightTopRadius;
        }

        public int getRightBottomRadius() {
            return rightBottomRadius;
        }
    }

    /**
     * width  图片宽度
     * height 图片高度
     */
    public static class ImageSize {

        private int width;

        private int height;

        /**
         * Width and height are stored as given, without validation.
         */
        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * With SOURCE retention this annotation is gone after compilation. It only lets lint flag ints
     * outside the listed crop constants.
     */
    @IntDef({CROP_TYPE_LEFT, CROP_TYPE_TOP, CROP_TYPE_RIGHT, CROP_TYPE_BOTTOM, CROP_TYPE_CENTER, CROP_TYPE_FIT_CENTER,
            CROP_TYPE_FIT_LEFT_TOP, CROP_TYPE_FIT_XY, CROP_TYPE_FIT_RIGHT_TOP,
            CROP_TYPE_FIT_LEFT_BOTTOM, CROP_TYPE_FIT_RIGHT_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CropType {
    }

    @IntDef({SHAPE_RECTANGLE, SHAPE_ROUND_RECTANGLE, SHAPE_CIRCLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShapeType {
    }

    /**
     * The scale-type Builder fields default to 0, which is outside the values 1 to 9 listed here.
     */
    @IntDef({ScaleType.SCALE_TYPE_FIT_XY, ScaleType.SCALE_TYPE_FIT_START, ScaleType.SCALE_TYPE_FIT_CENTER,
            ScaleType.SCALE_TYPE_FIT_END, ScaleType.SCALE_TYPE_CENTER, ScaleType.SCALE_TYPE_CENTER_INSIDE,
            ScaleType.SCALE_TYPE_CENTER_CROP, ScaleType.SCALE_TYPE_FOCUS_CROP, ScaleType.SCALE_TYPE_FIT_BOTTOM_START})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType {
        // Fields of an annotation type are implicitly public static final, so callers reference
        // them as ScaleType.SCALE_TYPE_FIT_XY and so on.
        int SCALE_TYPE_FIT_XY = 1;
        int SCALE_TYPE_FIT_START = 2;
        int SCALE_TYPE_FIT_CENTER = 3;
        int SCALE_TYPE_FIT_END = 4;
        int SCALE_TYPE_CENTER = 5;
        int SCALE_TYPE_CENTER_INSIDE = 6;
        int SCALE_TYPE_CENTER_CROP = 7;
        int SCALE_TYPE_FOCUS_CROP = 8;
        int SCALE_TYPE_FIT_BOTTOM_START = 9;
    }
}
