/*
 * Loads images with Glide through a fluent chain. The with, load and option setters only record
 * values into one ImageLoaderOptions.Builder and return this, and one of the into methods ends the
 * chain. Each into method builds the options, and loadImage then resolves a Context, refuses to
 * load when that context's Activity is gone, and picks a Glide RequestManager. handleOptions turns
 * the options into a Glide RequestBuilder: source, disk cache, cross-fade, size, bitmap
 * transformations, placeholder, error image, thumbnails, and a listener that passes results on to
 * the library's listeners. The options builder and the transformation list are instance state
 * shared by every call made on the same loader.
 */
package com.talreren.lib.image.loader.integration.glide;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talreren.lib.image.loader.ImageLoaderOptions;
import com.talreren.lib.image.loader.base.IImageLoader;
import com.talreren.lib.image.loader.base.ImageLoaderListener;
import com.talreren.lib.image.loader.base.ImageLoaderWithInfoListener;
import com.talreren.lib.image.loader.target.BitmapTarget;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载接口实现
 */
public class GlideImageLoader implements IImageLoader {
    private static final String TAG = GlideImageLoader.class.getSimpleName();

    /**
     * Transformations collected by handleOptions are applied together, in the order they were
     * added: blur, mosaic, crop types other than 8 to 11, circle or rounded corners, then crop
     * types 8 to 11.
     */
    private ArrayList<Transformation<Bitmap>> mTransformations = new ArrayList<Transformation<Bitmap>>();

    /**
     * Collects every option set through the chain. Each into method calls build on it, so all
     * setters must be called before into.
     */
    private ImageLoaderOptions.Builder imageLoaderOptionsBuilder;

    /**
     * Package-private, so instances can only be created from within this package.
     */
    GlideImageLoader() {
        imageLoaderOptionsBuilder = new ImageLoaderOptions.Builder();
    }

    @Override
    public IImageLoader with(Context context) {
        imageLoaderOptionsBuilder.context(context);
        return this;
    }

    @Override
    public IImageLoader with(Activity activity) {
        imageLoaderOptionsBuilder.context(activity);
        return this;
    }

    @Override
    public IImageLoader with(Fragment fragment) {
        // A fragment set here is used for Glide.with in loadImage even when a context has also
        // been set.
        imageLoaderOptionsBuilder.fragment(fragment);
        return this;
    }

    @Override
    public IImageLoader load(String url) {
        // A null url is treated as empty, so startsWith does not throw and the empty string is
        // stored through uri.
        if (url == null) {
            url = "";
        }
        // A leading slash marks an absolute local path, e.g. "/sdcard/a.jpg" is routed to
        // load(File) and stored as a File.
        if (url.startsWith("/")) {
            load(new File(url)); // 本地路径
        } else {
            imageLoaderOptionsBuilder.uri(url);
        }
        return this;
    }

    @Override
    public IImageLoader load(int resId) {
        imageLoaderOptionsBuilder.uri(resId);
        return this;
    }

    @Override
    public IImageLoader load(File file) {
        imageLoaderOptionsBuilder.uri(file);
        return this;
    }

    @Override
    public IImageLoader load(Uri uri) {
        imageLoaderOptionsBuilder.uri(uri);
        return this;
    }

    @Override
    public IImageLoader lowQualityImageLoad(String url) {
        // Low-quality images are requested as a thumbnail, so they show while the main image
        // loads.
        imageLoaderOptionsBuilder.lowQualityImageUri(url);
        return this;
    }

    @Override
    public IImageLoader lowQualityImageLoad(int resId) {
        imageLoaderOptionsBuilder.lowQualityImageUri(resId);
        return this;
    }

    @Override
    public IImageLoader lowQualityImageLoad(Uri uri) {
        imageLoaderOptionsBuilder.lowQualityImageUri(uri);
        return this;
    }

    @Override
    public IImageLoader thumbnail(float sizeMultiplier) {
        imageLoaderOptionsBuilder.thumbnailSizeMultiplier(sizeMultiplier);
        return this;
    }

    @Override
    public IImageLoader crossFade() {
        // Makes handleOptions add a DrawableTransitionOptions cross-fade when the image arrives.
        imageLoaderOptionsBuilder.isCrossFade(true);
        return this;
    }

    /**
     * 占位图片
     */
    @Override
    public GlideImageLoader placeholder(int resId) {
        // A positive id takes priority over a placeholder drawable in handleOptions.
        imageLoaderOptionsBuilder.placeholderId(resId);
        return this;
    }

    @Override
    @Deprecated
    public IImageLoader placeholderScaleType(int placeholderScaleType) {
        imageLoaderOptionsBuilder.placeholderScaleType(placeholderScaleType);
        return this;
    }

    @Override
    public GlideImageLoader placeholder(Drawable drawable) {
        imageLoaderOptionsBuilder.placeholderDrawable(drawable);
        return this;
    }

    @Override
    public GlideImageLoader error(int resId) {
        // A positive id takes priority over an error drawable in handleOptions.
        imageLoaderOptionsBuilder.errorPlaceholderId(resId);
        return this;
    }

    @Override
    public GlideImageLoader error(Drawable drawable) {
        imageLoaderOptionsBuilder.errorPlaceholder(drawable);
        return this;
    }

    @Override
    @Deprecated
    public IImageLoader errorScaleType(int errorScaleType) {
        imageLoaderOptionsBuilder.failureImageScaleType(errorScaleType);
        return this;
    }

    @Override
    public GlideImageLoader listener(ImageLoaderListener imageLoaderListener) {
        imageLoaderOptionsBuilder.imageLoaderListener(imageLoaderListener);
        return this;
    }

    @Override
    public IImageLoader listener(ImageLoaderWithInfoListener imageLoaderWithInfoListener) {
        imageLoaderOptionsBuilder.imageLoaderListener(imageLoaderWithInfoListener);
        return this;
    }

    @Override
    public GlideImageLoader override(int width, int height) {
        // Applied only when both sides are positive or both are Integer.MIN_VALUE; handleOptions
        // ignores any other pair.
        imageLoaderOptionsBuilder.override(width, height);
        return this;
    }

    @Override
    public IImageLoader blur() {
        imageLoaderOptionsBuilder.blur(new ImageLoaderOptions.Blur());
        return this;
    }

    @Override
    public GlideImageLoader blur(int radius) {
        imageLoaderOptionsBuilder.blur(new ImageLoaderOptions.Blur(radius));
        return this;
    }

    @Override
    public IImageLoader blur(int radius, float sampling) {
        // The sampling is cast to int when the BlurTransformation is built, so a value such as 2.5
        // acts as 2.
        imageLoaderOptionsBuilder.blur(new ImageLoaderOptions.Blur(radius, sampling));
        return this;
    }

    @Override
    public IImageLoader mosaic(int blockSize) {
        // Only a positive block size adds a MosaicTransform.
        imageLoaderOptionsBuilder.mosaic(blockSize);
        return this;
    }

    @Override
    @Deprecated
    public IImageLoader noGif() {
        imageLoaderOptionsBuilder.isNoGif(true);
        return this;
    }

    @Override
    @Deprecated
    public IImageLoader rawBitmap() {
        imageLoaderOptionsBuilder.isRawBitmap();
        return this;
    }

    @Override
    @Deprecated
    public IImageLoader borderColor(int borderColor) {
        imageLoaderOptionsBuilder.borderColor(borderColor);
        return this;
    }

    @Override
    @Deprecated
    public IImageLoader borderWidth(int borderSize) {
        imageLoaderOptionsBuilder.borderWidth(borderSize);
        return this;
    }

    @Override
    public IImageLoader loopCount(int loopCount) {
        // Applied only to GIF and WebP animations, and only when the value is above -2. A value of
        // -2 or lower keeps the animation's own count.
        imageLoaderOptionsBuilder.loopCount(loopCount);
        return this;
    }

    /**
     * 基于图片中心进行裁剪
     */
    @Override
    public IImageLoader centerCrop() {
        // Crop type 5 is mapped to Glide's CenterCrop transformation in handleOptions.
        imageLoaderOptionsBuilder.cropType(5);
        return this;
    }

    /**
     * 与{@link #centerCrop()}对应，但不会填充屏幕。
     */
    @Override
    public IImageLoader fitCenter() {
        // Crop type 6 is mapped to Glide's FitCenter transformation in handleOptions.
        imageLoaderOptionsBuilder.cropType(6);
        return this;
    }

    /**
     * 裁剪图片局部位
     *
     * @param cropType 裁剪类型
     */
    @Override
    public IImageLoader crop(int cropType) {
        // Types 5 and 6 map to CenterCrop and FitCenter. Types 8 to 11 become a CropTransform
        // applied after the shape transformation, and any other positive value becomes one applied
        // before it. Zero or less adds nothing.
        imageLoaderOptionsBuilder.cropType(cropType);
        return this;
    }

    @Override
    public GlideImageLoader circle() {
        // Shape type 2 becomes a CircleCrop transformation in handleOptions.
        imageLoaderOptionsBuilder.shapeType(2);
        return this;
    }

    /**
     * 圆角，半径相同
     */
    @Override
    public GlideImageLoader round(int radius) {
        // Shape type 1 makes handleOptions read the corner radii and build a
        // RoundedCornersTransformation.
        imageLoaderOptionsBuilder.shapeType(1);
        imageLoaderOptionsBuilder.roundCornerRadius(new ImageLoaderOptions.RoundCornerRadius(radius));
        return this;
    }

    /**
     * 圆角，半径不同，当对应边的半径大于0时则该角设置圆角
     */
    @Override
    public IImageLoader round(int leftTop, int leftBottom, int rightTop, int rightBottom) {
        // Only corners with a radius above 0 count, and handleOptions uses a single radius for all
        // chosen corners. For example, (8, 0, 12, 0) rounds the top corners with radius 8.
        imageLoaderOptionsBuilder.shapeType(1);
        imageLoaderOptionsBuilder.roundCornerRadius(new ImageLoaderOptions.RoundCornerRadius(leftTop, leftBottom, rightTop, rightBottom));
        return this;
    }

    /**
     * 显示图片
     */
    @Override
    public void into(ImageView imageView) {
        if (imageView == null) {
            Log.e(TAG, "Image view is null! Load image cancel.");
            return;
        }

        // The view is recorded so loadImage can fall back to its Context when neither a context
        // nor a fragment was given.
        imageLoaderOptionsBuilder.imageView(imageView);
        ImageLoaderOptions options = imageLoaderOptionsBuilder.build();

        RequestBuilder requestBuilder = loadImage(options);
        // loadImage returns null when the context's Activity is finishing or destroyed, or when no
        // source was set. The load is then dropped, leaving only a log entry.
        if (requestBuilder != null) {
            requestBuilder.into(imageView);
        }
    }

    /**
     * 加载获取bitmap
     */
    @Override
    public void into(BitmapTarget target) {
        if (target == null) {
            Log.e(TAG, "Target is null! Load image cancel.");
            return;
        }
        final BitmapTarget finalTarget = target;
        ImageLoaderOptions options = imageLoaderOptionsBuilder.build();
        RequestBuilder requestBuilder = loadImage(options);
        if (requestBuilder != null) {
            // The target has no view, so Glide decodes at the source size unless override was set.
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Only BitmapDrawable results are forwarded, so an animated GIF or WebP result
                    // reaches neither callback.
                    if (resource instanceof BitmapDrawable) {
                        finalTarget.onResourceReady(((BitmapDrawable) resource).getBitmap());
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // Glide's error drawable is discarded and the target only gets a generic
                    // exception. The real cause goes to the listeners registered with listener.
                    finalTarget.onLoadFailed(new Exception("load failed"));
                }
            });
        }
    }

    @Override
    public void into(SimpleBitmapTarget target) {
        if (target == null) {
            Log.e(TAG, "Target is null! Load image cancel.");
            return;
        }
        final SimpleBitmapTarget finalTarget = target;
        ImageLoaderOptions options = imageLoaderOptionsBuilder.build();
        RequestBuilder requestBuilder = loadImage(options);
        if (requestBuilder != null) {
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Works like the BitmapTarget overload but has no failure callback, so
                    // failures show only through the listeners.
                    if (resource instanceof BitmapDrawable) {
                        finalTarget.onResourceReady(((BitmapDrawable) resource).getBitmap());
                    }
                }
            });
        }
    }

    /**
     * 获取一个Bitmap，并显示在imageView上
     */
    @Override
    public void into(ImageView imageView, BitmapTarget target) {
        // The load is skipped when the target is null. A null view is passed on to the target.
        if (target == null) {
            Log.e(TAG, "Target is null! Load image cancel.");
            return;
        }

        final BitmapTarget finalTarget = target;
        ImageLoaderOptions options = imageLoaderOptionsBuilder.build();
        RequestBuilder requestBuilder = loadImage(options);
        if (requestBuilder != null) {
            // The view is not bound to the request. Glide loads into a detached target, and the
            // view is only handed to the target's callback.
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource instanceof BitmapDrawable) {
                        // Both onResourceReady overloads are called with the same Bitmap, the view
                        // form first.
                        finalTarget.onResourceReady(imageView, ((BitmapDrawable) resource).getBitmap());
                        finalTarget.onResourceReady(((BitmapDrawable) resource).getBitmap());
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    finalTarget.onLoadFailed(new Exception("load failed"));
                }
            });
        }

    }

    @Override
    public void into(ImageView imageView, SimpleBitmapTarget target) {
        if (target == null) {
            Log.e(TAG, "Target is null! Load image cancel.");
            return;
        }

        final SimpleBitmapTarget finalTarget = target;

        ImageLoaderOptions options = imageLoaderOptionsBuilder.build();

        RequestBuilder requestBuilder = loadImage(options);
        if (requestBuilder != null) {
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource instanceof BitmapDrawable) {
                        // As in the BitmapTarget overload, both callbacks receive the same Bitmap,
                        // the view form first.
                        finalTarget.onResourceReady(imageView, ((BitmapDrawable) resource).getBitmap());
                        finalTarget.onResourceReady(((BitmapDrawable) resource).getBitmap());
                    }
                }
            });
        }
    }

    /**
     * Returns true when a load may start. An Application context always passes, and any other
     * context must unwrap to an Activity that is neither finishing nor destroyed. A null context,
     * or one that does not lead to an Activity, fails.
     */
    private boolean checkViewLifecycle(Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Application) {
            return true;
        }

        Activity activity = getActivityFrom(context);
        if (activity == null) {
            return false;
        }

        // Activity.isDestroyed exists only from API 17, so older releases accept any Activity
        // without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Walks ContextWrapper base contexts until it reaches an Activity; e.g. a ContextThemeWrapper
     * around an Activity yields that Activity. A chain that ends in a context that is not a
     * wrapper yields null.
     */
    private Activity getActivityFrom(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return (Activity)context;
        } else if (context instanceof ContextWrapper) {
            return getActivityFrom(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private RequestBuilder<Drawable> loadImage(final ImageLoaderOptions options) {
        // The Context is resolved in this order: explicit context, then the fragment's context,
        // then the image view's context. Its lifecycle is checked before any Glide call.
        Context context = options.getContext();
        Fragment fragment = options.getFragment();

        if (context == null) {
            if (fragment != null) {
                context = fragment.getContext();
            }
            if (context == null && options.getImageView() != null) {
                context = options.getImageView().getContext();
            }
        }
        if (!checkViewLifecycle(context)) {
            Log.e(TAG, "Context of imageView lifecycle is finish! Load image cancel.");
            return null;
        }

        RequestBuilder requestBuilder;
        // A fragment takes priority for the RequestManager, so the request follows the fragment's
        // lifecycle. The context is still passed on for the transformations and for the extra
        // placeholder, error and thumbnail requests.
        if (fragment != null) {
            requestBuilder = handleOptions(context, options, Glide.with(fragment));
        } else {
            requestBuilder = handleOptions(context, options, Glide.with(context));
        }

        return requestBuilder;
    }

    /**
     * 策略处理
     */
    private RequestBuilder<Drawable> handleOptions(final Context context, final ImageLoaderOptions options, RequestManager manager) {
        // Each Glide call returns a builder that is reassigned here, so the blocks below apply
        // their options in the order they appear.
        RequestBuilder requestBuilder;

        // Sources are tried in the order Uri, url, positive resource id, File. The first one
        // present wins, and null is returned when none is set.
        Uri uri = options.getUri();
        if (uri != null) {
            requestBuilder = manager.load(uri);
        } else {
            String url = options.getUrl();
            if (url != null) {
                requestBuilder = manager.load(url);
            } else {
                int resId = options.getLoadResId();
                if (resId > 0) {
                    requestBuilder = manager.load(resId);
                } else {
                    File file = options.getFile();
                    if (file == null) {
                        Log.e(TAG, "Uri, url, resId and file is null! Load image cancel.");
                        return null;
                    }
                    requestBuilder = manager.load(file);
                }
            }
        }

        // DiskCacheStrategy.ALL keeps both the fetched data and the transformed result on disk, so
        // a repeat load with the same options can skip both download and transformation.
        requestBuilder = (RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);

        // 淡入淡出效果
        if (options.isCrossFade()) {
            requestBuilder = requestBuilder.transition(new DrawableTransitionOptions().crossFade());
        }

        int overrideWidth = options.getOverrideWidth();
        int overrideHeight = options.getOverrideHeight();
        // Integer.MIN_VALUE on both sides is Glide's Target.SIZE_ORIGINAL, which asks for the
        // source dimensions. A pair such as (200, 0) matches neither case and is skipped.
        if ((overrideWidth > 0 && overrideHeight > 0) ||
                (overrideWidth == Integer.MIN_VALUE && overrideHeight == Integer.MIN_VALUE)) {
            requestBuilder = (RequestBuilder) requestBuilder.override(overrideWidth, overrideHeight);
        }

        // 模糊转换
        ImageLoaderOptions.Blur blur = options.getBlur();
        if (blur != null) {
            // The blur is added first, so it works on the image before any mosaic, crop or shape.
            mTransformations.add(new BlurTransformation(blur.radius, (int) blur.sampling));
        }

        //马赛克转换
        int blockSize = options.getMosaic();
        if (blockSize > 0) {
            mTransformations.add(new MosaicTransform(context, blockSize));
        }

        // Crop types 8 to 11 are held back here and added after the shape transformation below.
        int cropType = options.getCropType();
        if (cropType > 0) {
            switch (cropType) {
                case 5:
                    mTransformations.add(new CenterCrop());
                    break;
                case 6:
                    mTransformations.add(new FitCenter());
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    // 在形状转换之后处理
                    break;
                default:
                    mTransformations.add(new CropTransform(context, cropType));
                    break;
            }
        }

        // Holds the shape transformation so the placeholder and error images can be given the same
        // shape. It stays null when no shape applies.
        Transformation thumbnailTransformation = null;
        // 形状转换
        int shapeType = options.getShapeType();
        switch (shapeType) {
            case 2:
                thumbnailTransformation = new CircleCrop();
                // The circle crop is added to mTransformations, so it is part of the
                // MultiTransformation below.
                mTransformations.add(thumbnailTransformation);
                break;
            case 1:
                ImageLoaderOptions.RoundCornerRadius roundCornerRadius = options.getRoundCornerRadius();
                // With shape type 1 but no radius object, neither rounding nor a shaped
                // placeholder is added.
                if (roundCornerRadius != null) {
                    int leftTop = roundCornerRadius.getLeftTopRadius();
                    int leftBottom = roundCornerRadius.getLeftBottomRadius();
                    int rightTop = roundCornerRadius.getRightTopRadius();
                    int rightBottom = roundCornerRadius.getRightBottomRadius();
                    boolean isLeftTopChecked = leftTop > 0;
                    boolean isLeftBottomChecked = leftBottom > 0;
                    boolean isRightTopChecked = rightTop > 0;
                    boolean isRightBottomChecked = rightBottom > 0;

                    final int radius;
                    final RoundedCornersTransformation.CornerType cornerType;

                    // Corner pairs are matched before single corners, and when several corners
                    // qualify only one of their radii is used; e.g. with all four positive,
                    // leftTop is used.
                    if (isLeftTopChecked && isLeftBottomChecked && isRightTopChecked && isRightBottomChecked) {
                        radius = leftTop;
                        cornerType = RoundedCornersTransformation.CornerType.ALL;
                    } else if (isLeftTopChecked && isRightTopChecked) {
                        radius = leftTop;
                        cornerType = RoundedCornersTransformation.CornerType.TOP;
                    } else if (isLeftTopChecked && isLeftBottomChecked) {
                        radius = leftTop;
                        cornerType = RoundedCornersTransformation.CornerType.LEFT;
                    } else if (isRightTopChecked && isRightBottomChecked) {
                        radius = rightTop;
                        cornerType = RoundedCornersTransformation.CornerType.RIGHT;
                    } else if (isLeftBottomChecked && isRightBottomChecked) {
                        radius = rightBottom;
                        cornerType = RoundedCornersTransformation.CornerType.BOTTOM;
                    } else {
                        if (isLeftTopChecked) {
                            radius = leftTop;
                            cornerType = RoundedCornersTransformation.CornerType.TOP_LEFT;
                        } else if (isRightTopChecked) {
                            radius = rightTop;
                            cornerType = RoundedCornersTransformation.CornerType.TOP_RIGHT;
                        } else if (isLeftBottomChecked) {
                            radius = leftBottom;
                            cornerType = RoundedCornersTransformation.CornerType.BOTTOM_LEFT;
                        } else if (isRightBottomChecked) {
                            radius = rightBottom;
                            cornerType = RoundedCornersTransformation.CornerType.BOTTOM_RIGHT;
                        } else {
                            // No corner is positive here, so leftBottom, which is zero or less, is
                            // used with ALL.
                            radius = leftBottom;
                            cornerType = RoundedCornersTransformation.CornerType.ALL;
                        }
                    }

                    // The margin argument is 0, so the rounding sits on the bitmap's own edges.
                    thumbnailTransformation = new RoundedCornersTransformation(radius, 0, cornerType);
                    mTransformations.add(thumbnailTransformation);
                }
                break;
            default:
                break;
        }

        // Added after the shape, these crop types act on the bitmap that has already been shaped.
        if (cropType > 0) {
            switch (cropType) {
                case 8:
                case 9:
                case 10:
                case 11:
                    mTransformations.add(new CropTransform(context, cropType));
                    break;
                default:
                    break;
            }
        }

        // 占位图设置
        int placeholderId = options.getPlaceholderId();
        // With a shape, the placeholder is loaded as a thumbnail request carrying the same
        // transformation, so a circle image gets a circle placeholder. Without a shape, Glide's
        // plain placeholder is used.
        if (placeholderId > 0) {
            if (thumbnailTransformation != null) {
                requestBuilder = requestBuilder.thumbnail((RequestBuilder) Glide.with(context).load(placeholderId).transform(thumbnailTransformation));
            } else {
                requestBuilder = (RequestBuilder) requestBuilder.placeholder(placeholderId);
            }
        } else {
            Drawable placeholderDrawable = options.getPlaceholderDrawable();
            if (placeholderDrawable != null) {
                if (thumbnailTransformation != null) {
                    requestBuilder = requestBuilder.thumbnail((RequestBuilder) Glide.with(context).load(placeholderDrawable).transform(thumbnailTransformation));
                } else {
                    requestBuilder = (RequestBuilder) requestBuilder.placeholder(placeholderDrawable);
                }
            }
        }


        // 错误图设置
        int errorPlaceholderId = options.getErrorPlaceholderId();
        // Error images follow the same rule. With a shape they become a separate error request
        // shaped like the main image; otherwise a plain error image is used.
        if (errorPlaceholderId > 0) {
            if (thumbnailTransformation != null) {
                requestBuilder = requestBuilder.error((RequestBuilder) Glide.with(context).load(errorPlaceholderId).transform(thumbnailTransformation));
            } else {
                requestBuilder = (RequestBuilder) requestBuilder.error(errorPlaceholderId);
            }

        } else {
            Drawable errorPlaceholder = options.getErrorPlaceholder();
            if (errorPlaceholder != null) {
                if (thumbnailTransformation != null) {
                    requestBuilder = requestBuilder.error((RequestBuilder) Glide.with(context).load(errorPlaceholder).transform(thumbnailTransformation));
                } else {
                    requestBuilder = (RequestBuilder) requestBuilder.error(errorPlaceholder);
                }
            }
        }

        // 低质量图
        Uri lowQualityUri = options.getLowQualityImageUri();
        // Low-quality sources are tried as Uri, then positive resource id, then url. They load
        // through Glide.with(context) without the main request's transformations.
        if (lowQualityUri != null) {
            requestBuilder = requestBuilder.thumbnail(Glide.with(context).load(lowQualityUri));
        } else {
            int lowQualityResId = options.getLowQualityImageResId();
            if (lowQualityResId > 0) {
                requestBuilder = requestBuilder.thumbnail(Glide.with(context).load(lowQualityResId));
            } else {
                String lowQualityUrl = options.getLowQualityImageUrl();
                if (lowQualityUrl != null) {
                    requestBuilder = requestBuilder.thumbnail(Glide.with(context).load(lowQualityUrl));
                }
            }
        }

        // 原图的百分比
        float sizeMultiplier = options.getThumbnailSizeMultiplier();
        // A positive multiplier asks Glide for a thumbnail of the main request at that fraction of
        // its size. For example, 0.25 of a 400x400 target decodes at 100x100.
        if (sizeMultiplier > 0) {
            requestBuilder = requestBuilder.thumbnail(sizeMultiplier);
        }

        // 添加监听
        requestBuilder = requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Each callback reads both listeners from options when it runs. Returning false
                // lets Glide go on to set the resource or error image on the target.
                ImageLoaderListener imageLoaderListener = options.getImageLoaderListener();
                if (imageLoaderListener != null) {
                    imageLoaderListener.onLoadingFailed(e);
                }

                ImageLoaderWithInfoListener imageLoaderWithInfoListener = options.getImageLoaderWithInfoListener();
                if (imageLoaderWithInfoListener != null) {
                    imageLoaderWithInfoListener.onLoadingFailed(e);
                }

                Log.d(TAG, "onException: " + Thread.currentThread().toString());
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                ImageLoaderListener imageLoaderListener = options.getImageLoaderListener();
                if (imageLoaderListener != null) {
                    imageLoaderListener.onLoadingSuccess();
                }

                // Width and height are reported as 0 when the resource is null.
                int width = 0;
                int height = 0;

                ImageLoaderWithInfoListener imageLoaderWithInfoListener = options.getImageLoaderWithInfoListener();
                if (imageLoaderWithInfoListener != null) {
                    if (resource != null) {
                        width = resource.getIntrinsicWidth();
                        height = resource.getIntrinsicHeight();
                    }
                    imageLoaderWithInfoListener.onLoadingSuccess(new ImageLoaderWithInfoListener.ImageInfo(width, height));
                }

                int loopCount = options.getLoopCount();
                // Values of -1 and above are applied; e.g. -1 is Glide's loop-forever value for
                // GifDrawable.
                if (loopCount > -2) { // 加载循环次数不在原有的基础上进行修改
                    if (resource instanceof GifDrawable) {
                        ((GifDrawable)resource).setLoopCount(loopCount);
                    } else if (resource instanceof WebpDrawable) {
                        ((WebpDrawable)resource).setLoopCount(loopCount);
                    }
                }

                Log.d(TAG, "onResourceReady width:"+width+" height:"+height+"  "+Thread.currentThread().toString());
                return false;
            }
        });


        // 处理transformations
        try {
            // A single transformation is applied directly, while several are wrapped in one
            // MultiTransformation that runs them in list order. optionalTransform leaves resource
            // types with no matching transformation untouched instead of failing. Any exception
            // here is printed, and the request goes on without the transformations.
            int transLen = mTransformations.size();
            if (transLen == 1) {
                requestBuilder = (RequestBuilder) requestBuilder.optionalTransform(mTransformations.get(0));
            }else if (transLen > 1) {
                requestBuilder = (RequestBuilder) requestBuilder.optionalTransform(new MultiTransformation<Bitmap>(mTransformations));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return requestBuilder;
    }

}
