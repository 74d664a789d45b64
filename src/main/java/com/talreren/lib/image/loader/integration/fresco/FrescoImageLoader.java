/*
 * Implements IImageLoader on top of Fresco as a fluent builder: each setter records one option in
 * a shared ImageLoaderOptions.Builder and returns this, and an into call builds the options and
 * starts a load. Loading into an ImageView goes through loadImageView, which turns the options
 * into a Fresco image request, a controller whose listener reports to the caller's listeners, and
 * a drawee hierarchy for shape, crop and placeholders, then keeps a DraweeHolder on the view's tag
 * and shows its top-level drawable. Loading into a bitmap target goes through loadBitmap, which
 * fetches a decoded image straight from the image pipeline and hands a copy of the bitmap to the
 * target on the UI thread. ViewStatesListener ties the holder to the view's window attach and
 * detach. Setters must be called before into, since into reads the options at the moment it is
 * called.
 */
package com.talreren.lib.image.loader.integration.fresco;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talreren.lib.image.loader.ImageLoaderOptions;
import com.talreren.lib.image.loader.base.IImageLoader;
import com.talreren.lib.image.loader.base.ImageLoaderListener;
import com.talreren.lib.image.loader.base.ImageLoaderWithInfoListener;
import com.talreren.lib.image.loader.target.BitmapTarget;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;
import com.talreren.lib.image.loader.utils.LogUtil;

import java.io.File;

public class FrescoImageLoader implements IImageLoader {

    private static final String URI_FILE_PREFIX = "file://";

    private static final String URI_RESOURCE_PREFIX = "res:///";

    private static final String TAG = FrescoImageLoader.class.getSimpleName();

    /**
     * Collects every option set through the fluent methods; each into call builds options from
     * whatever it holds at that moment, and this class never replaces or clears it.
     */
    private ImageLoaderOptions.Builder imageLoaderOptionsBuilder;

    /**
     * Package-private, so instances are created from code in this package; each starts with an
     * empty options builder.
     */
    FrescoImageLoader() {
        imageLoaderOptionsBuilder = new ImageLoaderOptions.Builder();
    }

    @Override
    public IImageLoader load(String uri) {
        // A null string becomes "", which Uri.parse turns into an empty but non-null Uri, so the
        // null-uri checks in loadImageView and loadBitmap do not stop the load.
        if (uri == null) {
            uri = "";
        }
        if (uri.startsWith("/")) {
            File file = new File(uri);
            return load(file);
        } else {
            imageLoaderOptionsBuilder.uri(Uri.parse(uri));
            return this;
        }
    }

    /**
     * The with overloads ignore their argument; loadImageView takes the context it needs from the
     * target ImageView instead.
     */
    @Deprecated
    @Override
    public IImageLoader with(Context context) {
        return this;
    }

    @Deprecated
    @Override
    public IImageLoader with(Activity activity) {
        return this;
    }

    @Deprecated
    @Override
    public IImageLoader with(Fragment fragment) {
        return this;
    }

    @Override
    public IImageLoader load(int resId) {
        Uri uri = Uri.parse(URI_RESOURCE_PREFIX + resId);
        imageLoaderOptionsBuilder.uri(uri);
        return this;
    }

    @Override
    public IImageLoader load(File file) {
        // A null file, or one whose absolute path is empty, leaves uri as "" and so stores an
        // empty Uri rather than null.
        String uri = "";
        if (file != null) {
            String filePath = file.getAbsolutePath();
            if (!TextUtils.isEmpty(filePath)) {
                uri = URI_FILE_PREFIX + filePath;
            }
        }
        imageLoaderOptionsBuilder.uri(Uri.parse(uri));
        return this;
    }

    @Override
    public IImageLoader load(Uri uri) {
        if (uri == null) {
            uri = Uri.parse("");
        }
        imageLoaderOptionsBuilder.uri(uri);
        return this;
    }

    @Override
    public IImageLoader lowQualityImageLoad(String url) {
        // Null or empty URLs are ignored and no low-quality URI is stored by this call.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            imageLoaderOptionsBuilder.lowQualityImageUri(uri);
        }
        return this;
    }

    @Override
    public IImageLoader lowQualityImageLoad(int resId) {
        Uri uri = Uri.parse(URI_RESOURCE_PREFIX + resId);
        imageLoaderOptionsBuilder.lowQualityImageUri(uri);
        return this;
    }

    @Override
    public IImageLoader lowQualityImageLoad(Uri uri) {
        // A null Uri is ignored here, unlike load(Uri), which replaces null with an empty Uri.
        if (uri != null) {
            imageLoaderOptionsBuilder.lowQualityImageUri(uri);
        }
        return this;
    }

    @Override
    public IImageLoader centerCrop() {
        // Crop type 5 is read by the switch in loadImageView as CENTER_CROP.
        imageLoaderOptionsBuilder.cropType(5);
        return this;
    }

    @Override
    public IImageLoader fitCenter() {
        // Crop type 6 is read by the switch in loadImageView as FIT_CENTER.
        imageLoaderOptionsBuilder.cropType(6);
        return this;
    }

    @Override
    public IImageLoader crop(int cropType) {
        // Values 1 to 7 are handled by the crop switch in loadImageView; any other value leaves
        // the hierarchy's default scale type.
        imageLoaderOptionsBuilder.cropType(cropType);
        return this;
    }

    @Override
    public IImageLoader thumbnail(float sizeMultiplier) {
        // Non-positive multipliers are dropped; loadImageView only checks that the stored
        // multiplier is above zero.
        if (sizeMultiplier > 0) {
            imageLoaderOptionsBuilder.thumbnailSizeMultiplier(sizeMultiplier);
        }
        return this;
    }

    @Override
    public IImageLoader crossFade() {
        // loadImageView turns this flag into progressive rendering on the image request.
        imageLoaderOptionsBuilder.isCrossFade(true);
        return this;
    }

    @Override
    public IImageLoader placeholder(int resId) {
        imageLoaderOptionsBuilder.placeholderId(resId);
        return this;
    }

    @Override
    public IImageLoader placeholderScaleType(int type) {
        imageLoaderOptionsBuilder.placeholderScaleType(type);
        return this;
    }

    @Override
    public IImageLoader placeholder(Drawable drawable) {
        imageLoaderOptionsBuilder.placeholderDrawable(drawable);
        return this;
    }

    @Override
    public IImageLoader error(int resId) {
        imageLoaderOptionsBuilder.errorPlaceholderId(resId);
        return this;
    }

    @Override
    public IImageLoader error(Drawable drawable) {
        imageLoaderOptionsBuilder.errorPlaceholder(drawable);
        return this;
    }

    @Override
    public IImageLoader errorScaleType(int type) {
        imageLoaderOptionsBuilder.failureImageScaleType(type);
        return this;
    }

    @Override
    public IImageLoader listener(ImageLoaderListener listener) {
        imageLoaderOptionsBuilder.imageLoaderListener(listener);
        return this;
    }

    @Override
    public IImageLoader listener(ImageLoaderWithInfoListener imageLoaderWithInfoListener) {
        imageLoaderOptionsBuilder.imageLoaderListener(imageLoaderWithInfoListener);
        return this;
    }

    @Override
    public IImageLoader override(int width, int height) {
        // Both dimensions must be positive; otherwise this call stores nothing, and a zero or
        // negative size never reaches ResizeOptions.
        if (width > 0 && height > 0) {
            imageLoaderOptionsBuilder.imageSize(new ImageLoaderOptions.ImageSize(width, height));
        }
        return this;
    }

    @Override
    public IImageLoader circle() {
        // Shape 2 makes loadImageView round the image as a circle, while shape 1 in the round
        // overloads uses corner radii.
        imageLoaderOptionsBuilder.shapeType(2);
        return this;
    }

    @Override
    public IImageLoader round(int radius) {
        // One radius for all corners; the four-argument overload below sets each corner in
        // left-top, right-top, right-bottom, left-bottom order, the same order loadImageView
        // passes to setCornersRadii.
        imageLoaderOptionsBuilder.shapeType(1);
        imageLoaderOptionsBuilder.roundCornerRadius(new ImageLoaderOptions.RoundCornerRadius(radius));
        return this;
    }

    @Override
    public IImageLoader round(int rLt, int rRt, int rRb, int rLb) {
        imageLoaderOptionsBuilder.shapeType(1);
        imageLoaderOptionsBuilder.roundCornerRadius(new ImageLoaderOptions.RoundCornerRadius(rLt, rRt, rRb, rLb));
        return this;
    }

    @Override
    public IImageLoader blur() {
        imageLoaderOptionsBuilder.blur(new ImageLoaderOptions.Blur());
        return this;
    }

    @Override
    public IImageLoader blur(int radius) {
        imageLoaderOptionsBuilder.blur(new ImageLoaderOptions.Blur(radius));
        return this;
    }

    @Override
    public IImageLoader blur(int radius, float sampling) {
        imageLoaderOptionsBuilder.blur(new ImageLoaderOptions.Blur(radius, sampling));
        return this;
    }

    @Override
    public IImageLoader mosaic(int blockSize) {
        imageLoaderOptionsBuilder.mosaic(blockSize);
        return this;
    }

    @Override
    public IImageLoader loopCount(int loopCount) {
        imageLoaderOptionsBuilder.loopCount(loopCount);
        return this;
    }

    @Override
    public IImageLoader noGif() {
        imageLoaderOptionsBuilder.isNoGif(true);
        return this;
    }

    @Override
    public IImageLoader rawBitmap() {
        imageLoaderOptionsBuilder.isRawBitmap();
        return this;
    }

    @Override
    public IImageLoader borderColor(int color) {
        imageLoaderOptionsBuilder.borderColor(color);
        return this;
    }

    @Override
    public IImageLoader borderWidth(int borderWidth) {
        imageLoaderOptionsBuilder.borderWidth(borderWidth);
        return this;
    }

    @Override
    public void into(ImageView view) {
        // The view is stored in the options because loadImageView reads it back from there rather
        // than taking it as a parameter.
        imageLoaderOptionsBuilder.imageView(view);
        loadImageView(imageLoaderOptionsBuilder.build());
    }

    @Override
    public void into(BitmapTarget bitmapTarget) {
        // Without a view, loadBitmap skips the lifecycle check and only calls the bitmap-only
        // onResourceReady.
        loadBitmap(null, bitmapTarget, imageLoaderOptionsBuilder.build());
    }

    @Override
    public void into(SimpleBitmapTarget simpleBitmapTarget) {
        loadBitmap(null, simpleBitmapTarget, imageLoaderOptionsBuilder.build());
    }

    @Override
    public void into(ImageView view, BitmapTarget bitmapTarget) {
        loadBitmap(view, bitmapTarget, imageLoaderOptionsBuilder.build());
    }

    @Override
    public void into(ImageView view, SimpleBitmapTarget simpleBitmapTarget) {
        loadBitmap(view, simpleBitmapTarget, imageLoaderOptionsBuilder.build());
    }

    /**
     * Fetches the decoded image directly from the pipeline instead of through a drawee, so of all
     * the options only the URI, size and blur shape the request; crop, shape, border and
     * placeholders do not apply to the delivered bitmap.
     */
    private void loadBitmap(final ImageView view, final SimpleBitmapTarget simpleBitmapTarget, ImageLoaderOptions options) {
        // The view is optional here, so the lifecycle check runs only when one is given.
        if (view != null && !checkViewLifecycle(view)) {
            Log.e(TAG, "Context of imageView lifecycle is finish! Load image cancel.");
            return;
        }

        // With no target there is nothing to call back, so the load is logged and dropped.
        if (simpleBitmapTarget == null) {
            Log.e(TAG, "Params error! Load image cancel.");
            return;
        }

        final Uri uri = options.getUri();
        if (uri == null) {
            Log.e(TAG, "Uri is null! Load image cancel.");
            return;
        }

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (options.getImageSize() != null) {
            // The stored size becomes ResizeOptions, letting the pipeline decode at about that
            // size instead of full resolution.
            requestBuilder.setResizeOptions(new ResizeOptions(options.getImageSize().getWidth(), options.getImageSize().getHeight()));
        }
        if (options.getBlur() != null) {
            // Blur is applied as a postprocessor on the decoded bitmap, so the target receives the
            // already blurred image.
            requestBuilder.setPostprocessor(new BlurPostprocessor(options.getBlur()));
        }

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(!options.isNoGif());
        if (options.getLowQualityImageUri() != null) {
            controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(options.getLowQualityImageUri()));
        }
        ImageRequest request = requestBuilder.build();
        controllerBuilder.setImageRequest(request);
        ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
        // The request is fetched with no caller context; results arrive only through the
        // subscriber below.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, null);
        // Callbacks run through Fresco's UI-thread executor, so the target is always called on the
        // main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A null or recycled bitmap, or a failed copy, falls through to the failure report
                // at the end of this method.
                if (bitmap != null && !bitmap.isRecycled()) {
                    // copy so the target keeps a bitmap that the pipeline will not recycle
                    Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                    if (bitmapCopy != null && !bitmapCopy.isRecycled()) {
                        // When a view was passed, both onResourceReady overloads run with the same
                        // copy: first with the bitmap alone, then with the view and the bitmap.
                        simpleBitmapTarget.onResourceReady(bitmapCopy);
                        if (view != null) {
                            simpleBitmapTarget.onResourceReady(view, bitmapCopy);
                        }
                        return;
                    }
                }
                // Failures reach only targets that are BitmapTarget; a plain SimpleBitmapTarget
                // gets no callback when no bitmap arrives.
                if (simpleBitmapTarget instanceof BitmapTarget) {
                    ((BitmapTarget) simpleBitmapTarget).onLoadFailed(new Exception("get bitmap fail"));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The failure exception carries a fixed message, not the pipeline's own error from
                // the data source.
                if (simpleBitmapTarget instanceof BitmapTarget) {
                    ((BitmapTarget) simpleBitmapTarget).onLoadFailed(new Exception("get bitmap fail"));
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Builds a Fresco request, controller and hierarchy for the view stored in the options and
     * shows the result, reusing the DraweeHolder kept in the view's tag when an earlier call
     * already created one.
     */
    private void loadImageView(final ImageLoaderOptions options) {
        final ImageView view = options.getImageView();
        // checkViewLifecycle also returns false for a null view, so the code below can use view
        // without its own null check.
        if (!checkViewLifecycle(view)) {
            Log.e(TAG, "Context of imageView lifecycle is finish! Load image cancel.");
            return;
        }

        final Uri uri = options.getUri();
        if (uri == null) {
            Log.e(TAG, "Uri is null! Load image cancel.");
            return;
        }

        // Runs before the request is built, so every load changes the view's layout params as
        // described in resetImageViewLayoutParams.
        resetImageViewLayoutParams(view);

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        // The flag is only set when true, so a false value keeps the request builder's default.
        if (options.isCrossFade()) {
            requestBuilder.setProgressiveRenderingEnabled(options.isCrossFade());
        }
        if (options.getImageSize() != null) {
            requestBuilder.setResizeOptions(new ResizeOptions(options.getImageSize().getWidth(), options.getImageSize().getHeight()));
        }
        if (options.getBlur() != null) {
            requestBuilder.setPostprocessor(new BlurPostprocessor(options.getBlur()));
        }
        // Only the sign matters: any positive multiplier enables local thumbnail previews, and the
        // multiplier value itself is not passed to the request.
        if (options.getThumbnailSizeMultiplier() > 0) {
            requestBuilder.setLocalThumbnailPreviewsEnabled(true);
        }
        // Forcing a static image makes animated sources decode as a still, and the same flag turns
        // off autoplay on the controller below.
        if (options.isNoGif()) {
            ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder()
                    .setForceStaticImage(true)
                    .build();
            requestBuilder.setImageDecodeOptions(decodeOptions);
        }

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(!options.isNoGif());
        if (options.getLowQualityImageUri() != null) {
            controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(options.getLowQualityImageUri()));
        }
        controllerBuilder.setImageRequest(requestBuilder.build());

        // Only final success and final failure are forwarded to the caller; submit, intermediate
        // and release events are ignored.
        controllerBuilder.setControllerListener(new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                ImageLoaderListener imageLoaderListener = options.getImageLoaderListener();
                if (imageLoaderListener != null) {
                    imageLoaderListener.onLoadingSuccess();
                }

                ImageLoaderWithInfoListener imageLoaderWithInfoListener = options.getImageLoaderWithInfoListener();
                if (imageLoaderWithInfoListener != null) {
                    // A null ImageInfo is reported as a 0 by 0 size instead of throwing.
                    imageLoaderWithInfoListener.onLoadingSuccess(new ImageLoaderWithInfoListener.ImageInfo(imageInfo == null ? 0 : imageInfo.getWidth(), imageInfo == null ? 0 : imageInfo.getHeight()));
                }

                LogUtil.i("onFinalImageSet " + " Thread:" + Thread.currentThread() + " Uri:" + (uri == null ? "null" : uri.toString()));
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Each listener gets its own new Exception wrapping the same throwable as its
                // cause.
                ImageLoaderListener imageLoaderListener = options.getImageLoaderListener();
                if (imageLoaderListener != null) {
                    imageLoaderListener.onLoadingFailed(new Exception(throwable));
                }

                ImageLoaderWithInfoListener imageLoaderWithInfoListener = options.getImageLoaderWithInfoListener();
                if (imageLoaderWithInfoListener != null) {
                    imageLoaderWithInfoListener.onLoadingFailed(new Exception(throwable));
                }

                LogUtil.i("onFailure " + " Thread:" + Thread.currentThread() + " Uri:" + (uri == null ? "null" : uri.toString()));
            }

            @Override
            public void onRelease(String id) {

            }
        });
        // Resources come from the view's context, which checkViewLifecycle has already shown to be
        // non-null.
        GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(view.getContext().getResources());

        // RoundingParams is set on the hierarchy even when the shape is neither 1 nor 2, so border
        // color and width set below still reach the hierarchy for an unshaped image.
        RoundingParams roundingParams = new RoundingParams();
        int shapeType = options.getShapeType();
        // Shape 1 with no stored radius object sets no corner radii at all.
        if (shapeType == 1) {
            ImageLoaderOptions.RoundCornerRadius roundCornerRadius = options.getRoundCornerRadius();
            if (roundCornerRadius != null) {
                roundingParams.setCornersRadii(roundCornerRadius.getLeftTopRadius(),
                        roundCornerRadius.getRightTopRadius(),
                        roundCornerRadius.getRightBottomRadius(),
                        roundCornerRadius.getLeftBottomRadius());
            }
        } else if (shapeType == 2) {
            roundingParams.setRoundAsCircle(true);
        }
        // A color of 0 counts as unset and a width of 0 or less as no border, so neither is passed
        // to RoundingParams.
        if (options.getBorderColor() != 0) {
            roundingParams.setBorderColor(options.getBorderColor());
        }
        if (options.getBorderWidth() > 0) {
            roundingParams.setBorderWidth(options.getBorderWidth());
        }
        hierarchyBuilder.setRoundingParams(roundingParams);


        // Cases 1 to 4 crop around a focus point given as fractions of width and height: 1 is left
        // middle (0, 0.5), 2 top centre (0.5, 0), 3 right middle (1, 0.5) and 4 bottom centre
        // (0.5, 1); cases 5 to 7 use plain scale types.
        switch (options.getCropType()) {
            case 1:
                hierarchyBuilder.setActualImageFocusPoint(new PointF(0, 0.5f));
                hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                break;
            case 2:
                hierarchyBuilder.setActualImageFocusPoint(new PointF(0.5f, 0));
                hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                break;
            case 3:
                hierarchyBuilder.setActualImageFocusPoint(new PointF(1, 0.5f));
                hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                break;
            case 4:
                hierarchyBuilder.setActualImageFocusPoint(new PointF(0.5f, 1));
                hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                break;
            case 5:
                hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                break;
            case 6:
                hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                break;
            case 7:
                hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                break;
            // Any other crop type, including 0, leaves the hierarchy builder's default scale type.
            default:
                break;
        }

        // A drawable wins over a resource id, an id counts only when positive, and the placeholder
        // scale type is applied only when one of them was set.
        if (options.getPlaceholderDrawable() != null) {
            hierarchyBuilder.setPlaceholderImage(options.getPlaceholderDrawable());
            setScaleType(options.getPlaceholderScaleType(), hierarchyBuilder, false);
        } else if (options.getPlaceholderId() > 0) {
            hierarchyBuilder.setPlaceholderImage(options.getPlaceholderId());
            setScaleType(options.getPlaceholderScaleType(), hierarchyBuilder, false);
        }

        // Same rule as the placeholder: drawable before positive id, and the failure scale type
        // only when a failure image was set.
        if (options.getErrorPlaceholder() != null) {
            hierarchyBuilder.setFailureImage(options.getErrorPlaceholder());
            setScaleType(options.getFailureImageScaleType(), hierarchyBuilder, true);
        } else if (options.getErrorPlaceholderId() > 0) {
            hierarchyBuilder.setFailureImage(options.getErrorPlaceholderId());
            setScaleType(options.getFailureImageScaleType(), hierarchyBuilder, true);
        }

        GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();
        DraweeController controller;
        DraweeHolder holder;
        // The holder for this view is kept under a tag key, so a missing tag means the view has
        // not been loaded through this class before.
        if (view.getTag(R.id.fresco_drawee) == null) {
            holder = DraweeHolder.create(hierarchy, view.getContext());
            controller = controllerBuilder.build();
            // The holder follows window attach and detach through this listener, registered once
            // when the holder is created.
            view.addOnAttachStateChangeListener(new ViewStatesListener(holder));
        } else {
            holder = (DraweeHolder) view.getTag(R.id.fresco_drawee);
            // Passing the old controller lets the builder reuse it for the new request, and the
            // new hierarchy replaces the previous one on the same holder, so repeated loads into
            // one view keep a single holder and listener.
            controller = controllerBuilder.setOldController(holder.getController()).build();
            holder.setHierarchy(hierarchy);
        }

        holder.setController(controller);

        // The listener only fires on later changes, so a view that is already attached is
        // attached by hand just below.
        if (ViewCompat.isAttachedToWindow(view)) {
            holder.onAttach();
        }

        // For a reused holder this stores the same object again; for a new holder it records it
        // for the next call.
        view.setTag(R.id.fresco_drawee, holder);
        // The ImageView shows the holder's top-level drawable, in which Fresco swaps placeholder,
        // image or failure image as the load progresses.
        view.setImageDrawable(holder.getTopLevelDrawable());
        LogUtil.i("setImageDrawable " + " Thread:" + Thread.currentThread());
    }

    /**
     * Returns false for a null view or context, or for an Activity that is finishing or destroyed;
     * isDestroyed exists only from API 17, so older devices skip the Activity check, as do
     * contexts that are not themselves an Activity.
     */
    private boolean checkViewLifecycle(ImageView view) {
        if (view == null) {
            return false;
        }

        Context context = view.getContext();
        if (context == null) {
            return false;
        }

        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Replaces WRAP_CONTENT in either dimension with MATCH_PARENT and keeps fixed sizes, so 100 by
     * WRAP_CONTENT becomes 100 by MATCH_PARENT; a view with no layout params gets MATCH_PARENT in
     * both. The params are set back on the view, which changes its layout for later passes too.
     */
    private void resetImageViewLayoutParams(ImageView view) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        view.setLayoutParams(layoutParams);
    }

    /**
     * Maps a scale type number to a Fresco scale type for either the failure image or the
     * placeholder, picked by isErrorScaleType. The numbering differs from the crop switch in
     * loadImageView: here 5 is CENTER and 7 is CENTER_CROP.
     */
    private void setScaleType(int scaleType, GenericDraweeHierarchyBuilder hierarchyBuilder, boolean isErrorScaleType) {
        switch (scaleType) {
            case 1:
                if (isErrorScaleType) {
                    hierarchyBuilder.setFailureImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                } else {
                    hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                }
                break;
            case 2:
                if (isErrorScaleType) {
                    hierarchyBuilder.setFailureImageScaleType(ScalingUtils.ScaleType.FIT_START);
                } else {
                    hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_START);
                }
                break;
            case 4:
                if (isErrorScaleType) {
                    hierarchyBuilder.setFailureImageScaleType(ScalingUtils.ScaleType.FIT_END);
                } else {
                    hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_END);
                }
                break;
            case 5:
                if (isErrorScaleType) {
                    hierarchyBuilder.setFailureImageScaleType(ScalingUtils.ScaleType.CENTER);
                } else {
                    hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER);
                }
                break;
            case 6:
                if (isErrorScaleType) {
                    hierarchyBuilder.setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                } else {
                    hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                }
                break;
            case 7:
                if (isErrorScaleType) {
                    hierarchyBuilder.setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                } else {
                    hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                }
                break;
            case 8:
                if (isErrorScaleType) {
                    hierarchyBuilder.setFailureImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                } else {
                    hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                }
                break;
            case 9:
                if (isErrorScaleType) {
                    hierarchyBuilder.setFailureImageScaleType(ScalingUtils.ScaleType.FIT_BOTTOM_START);
                } else {
                    hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_BOTTOM_START);
                }
                break;
            // Covers 0, 3 and every value not listed above, all of which get FIT_CENTER.
            default:
                if (isErrorScaleType) {
                    hierarchyBuilder.setFailureImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                } else {
                    hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                }
                break;
        }
    }

    /**
     * Forwards window attach and detach of the view to its DraweeHolder, so the holder starts and
     * stops its controller with the view's presence in a window. loadImageView adds one instance
     * per view, when the holder is first created.
     */
    public static class ViewStatesListener implements View.OnAttachStateChangeListener {

        private DraweeHolder holder;

        public ViewStatesListener(DraweeHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // Called by the view on every later attach; an attach that has already happened is
            // handled by loadImageView calling onAttach itself.
            holder.onAttach();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            holder.onDetach();
        }
    }
}
