/*
 * Wraps the ZAImageLoader builder in one-call helpers for an ImageView. Each helper picks its own
 * placeholder and error drawable, crop, rounding, blur, mosaic, circle or resize. Most of them
 * build a fresh request from the view's own context and end with into(imageView). Separate
 * pass-through calls clear the loader's memory cache and pause or resume its requests. The tag
 * check and getImageLoaderListener work together. A listener load clears R.id.imageTag first and
 * writes its url back only on success, so any tag-checking helper later called with that url on
 * the same view returns early instead of reloading.
 */
package com.talreren.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talreren.base.util.DensityUtils;
import com.talreren.common.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.base.ImageLoaderListener;
import com.talreren.lib.image.loader.target.BitmapTarget;
import com.talreren.log.LogUtils;

/**
 * Static helpers that start ZAImageLoader requests for an ImageView. Every loader first calls
 * targetAvailable, so a null view, or a view whose Activity is finishing or destroyed, is left
 * untouched. Most String-url loaders also return early on a null url or when the url equals the
 * view's R.id.imageTag tag. In this class that tag is set only by the listener from
 * getImageLoaderListener, after a successful load, and cleared when such a load starts.
 */
public class ImageLoaderUtil {

    /**
     * Log tag, read only by the failure callback in getImageLoaderListener.
     */
    private static final String TAG = ImageLoaderUtil.class.getSimpleName();

    /**
     * Every member is static; the private constructor keeps callers from creating instances.
     */
    private ImageLoaderUtil() {
    }

    public static void loadCropTopRoundPhoto(ImageView imageView, String url, int defaultHeadPhoto) {
        if (!targetAvailable(imageView)) return;
        // This method never sets the tag itself. The check only stops a reload after a
        // listener-based helper, such as loadBanner, has succeeded with the same url on this view.
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // The corner radius is a fixed 4 run through DensityUtils.dp2px with the view's context.
        // defaultHeadPhoto serves as both the placeholder and the error drawable.
        ZAImageLoader.get().with(imageView.getContext()).load(url).crop(5).round(DensityUtils.dp2px(imageView.getContext(), 4)).placeholder(defaultHeadPhoto).error(defaultHeadPhoto).into(imageView);
    }

    public static void loadCommonAvatar(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // Same crop as loadCropTopRoundPhoto, but with no rounding and with default_avatar as both
        // placeholder and error drawable.
        ZAImageLoader.get().with(imageView.getContext()).load(url).crop(5).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(imageView);
    }

    public static void loadProfileAvatar(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // Only the fallback drawable differs from loadCommonAvatar.
        ZAImageLoader.get().with(imageView.getContext()).load(url).crop(5).placeholder(R.drawable.default_avatar_other_profile).error(R.drawable.default_avatar_other_profile).into(imageView);
    }

    public static void loadCommonRoundedAvatar(ImageView imageView, String url) {
        // Delegates with borderWidth 1, so the request is the one built by the three-argument
        // overload.
        loadCommonRoundedAvatar(imageView, url, 1);
    }

    /**
     * Unlike most loaders here, this one records url in the view tag through its listener once the
     * load succeeds. Later calls with the same url are then skipped until another url is loaded.
     */
    public static void loadCommonRoundedAvatar(ImageView imageView, String url, int borderWidth) {
        if (!targetAvailable(imageView)) return;
        // a null url still loads so the default avatar is shown
        if (url != null && url.equals(imageView.getTag(R.id.imageTag))) return;
        // Clearing the tag before starting means a failed load leaves it empty, so a later call
        // with the same url loads again instead of returning early.
        imageView.setTag(R.id.imageTag, null);
        // The listener is built with isAd false, so on success it only records url in the tag and
        // leaves the scale type alone.
        ZAImageLoader.get().with(imageView.getContext()).load(url).crop(5).round(DensityUtils.dp2px(imageView.getContext(), 4)).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).listener(getImageLoaderListener(imageView, url, false)).into(imageView);
    }

    public static void loadCommonRoundedAvatar(ImageView imageView, String url, int topLeft, int topRight,
                                               int bottomRight, int bottomLeft, int defaultHeadPhotoResId) {
        // There is no url or tag check here. The four corner values go to round unchanged, without
        // the dp2px conversion that several other loaders apply, in the order top-left, top-right,
        // bottom-right, bottom-left.
        if (!targetAvailable(imageView)) return;
        ZAImageLoader.get().with(imageView.getContext()).load(url).crop(5)
                .round(topLeft, topRight, bottomRight, bottomLeft).placeholder(defaultHeadPhotoResId)
                .error(defaultHeadPhotoResId).into(imageView);
    }

    public static void loadCommonRoundedAvatar(ImageView imageView, String url, int borderWidth, int round) {
        // round is passed straight to the request without dp2px, and there is no null or tag
        // check.
        if (!targetAvailable(imageView)) return;
        ZAImageLoader.get().with(imageView.getContext()).load(url).crop(5)
                .round(round).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).into(imageView);
    }

    public static void loadCommonRoundedAvatarWithoutCrop(ImageView imageView, String url) {
        // The same fixed 4 rounding and default_avatar as the rounded avatar loaders, but without
        // the crop call and with no null or tag check.
        if (!targetAvailable(imageView)) return;
        ZAImageLoader.get().with(imageView.getContext()).load(url).round(DensityUtils.dp2px(imageView.getContext(), 4))
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(imageView);
    }

    public static void loadCommonRoundedAvatarWithoutCrop(ImageView imageView, String url, int r) {
        if (!targetAvailable(imageView)) return;
        // r goes through DensityUtils.dp2px, as the fixed 4 does in the two-argument overload.
        ZAImageLoader.get().with(imageView.getContext()).load(url).round(DensityUtils.dp2px(imageView.getContext(), r))
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(imageView);
    }

    public static void loadCommonRoundedAvatarWithoutCrop(ImageView imageView, String url, int r, int defResId) {
        if (!targetAvailable(imageView)) return;
        // A caller-chosen drawable replaces default_avatar as both placeholder and error image.
        ZAImageLoader.get().with(imageView.getContext()).load(url).round(DensityUtils.dp2px(imageView.getContext(), r))
                .placeholder(defResId).error(defResId).into(imageView);
    }

    public static void loadCommonImage(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // Plain request: no placeholder, no error drawable and no transformation.
        ZAImageLoader.get().with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * 加载正方形原图
     *
     * @param width 宽高
     */
    public static void loadOriginCommonImage(ImageView imageView, String url, int width) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // width is used for both override dimensions, so the request is sized as a width-by-width
        // square.
        ZAImageLoader.get().with(imageView.getContext()).load(url).override(width, width).into(imageView);
    }

    public static void loadBlurRoundImage(ImageView imageView, String url, int round, int radius, int defaultHeadPhotoResId) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // round goes through dp2px, but radius is handed to blur unconverted.
        ZAImageLoader.get().with(imageView.getContext()).load(url).placeholder(defaultHeadPhotoResId).round(DensityUtils.dp2px(imageView.getContext(), round)).blur(radius).error(defaultHeadPhotoResId).into(imageView);
    }

    public static void loadBlurImage(ImageView imageView, String url, int radius, int defaultHeadPhotoResId) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        ZAImageLoader.get().with(imageView.getContext()).load(url).placeholder(defaultHeadPhotoResId).blur(radius).error(defaultHeadPhotoResId).into(imageView);
    }

    public static void loadMosaicImage(ImageView imageView, String url, int defaultHeadPhotoResId) {
        // Fixes the mosaic radius at 15 and keeps the null and tag checks by delegating.
        loadMosaicImage(imageView, url, 15, defaultHeadPhotoResId);
    }

    public static void loadMosaicImage(ImageView imageView, String url, int radius, int defaultHeadPhotoResId) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // radius goes straight to mosaic, and the one drawable id serves as both placeholder and
        // error image.
        ZAImageLoader.get().with(imageView.getContext()).load(url).placeholder(defaultHeadPhotoResId).mosaic(radius).error(defaultHeadPhotoResId).into(imageView);
    }

    public static void loadBlurRoundImage(ImageView imageView, String url, int radius, int defaultHeadPhotoResId) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // The chain matches loadBlurImage (placeholder, blur, error) and has no round call, so the
        // same arguments build the same request.
        ZAImageLoader.get().with(imageView.getContext()).load(url).placeholder(defaultHeadPhotoResId).blur(radius).error(defaultHeadPhotoResId).into(imageView);
    }

    public static void loadSpecialBanner(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // Same request as the two-argument loadCommonImage.
        ZAImageLoader.get().with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadSimpleImage(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        // Only a null check here; unlike loadCommonImage, a url equal to the view's tag is loaded
        // again.
        if (url == null) return;
        ZAImageLoader.get().with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * 加载普通图片
     */
    public static void loadCommonImage(ImageView imageView, String url, int defaultPhotoId) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // One drawable id covers both placeholder and error.
        ZAImageLoader.get().with(imageView.getContext()).load(url).placeholder(defaultPhotoId).error(defaultPhotoId).into(imageView);
    }

    public static void loadCommon(ImageView imageView, String url, int defaultPhotoId) {
        // Reuses defaultPhotoId as the error drawable.
        loadCommon(imageView, url, defaultPhotoId, defaultPhotoId);
    }

    public static void loadCommon(ImageView imageView, String url, int defaultPhotoId, int errorPhotoId) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // Lets the error drawable differ from the placeholder.
        ZAImageLoader.get().with(imageView.getContext()).load(url).placeholder(defaultPhotoId).error(errorPhotoId).into(imageView);
    }

    /**
     * 加载带有圆角效果的图片
     */
    public static void loadCommonRounderImage(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        // No url or tag check: a null url still reaches the loader, and repeating the current url
        // starts a new request.
        ZAImageLoader.get().with(imageView.getContext()).load(url).crop(5).round(DensityUtils.dp2px(imageView.getContext(), 4)).into(imageView);
    }

    public static void loadCommonImageWithCrop(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        // Crop only, with no rounding and no fallback drawables.
        ZAImageLoader.get().with(imageView.getContext()).load(url).crop(5).into(imageView);
    }

    public static void loadCommonRounderImage(ImageView imageView, String url, int defaultPhotoId) {
        if (!targetAvailable(imageView)) return;
        // Same as the two-argument overload, plus defaultPhotoId as placeholder and error.
        ZAImageLoader.get().with(imageView.getContext()).load(url).placeholder(defaultPhotoId).error(defaultPhotoId).crop(5).round(DensityUtils.dp2px(imageView.getContext(), 4)).into(imageView);
    }

    public static void loadCommonRounderImageWithRadius(ImageView imageView, String url, int defaultPhotoId, int radius1, int radius2, int radius3, int radius4) {
        if (!targetAvailable(imageView)) return;
        // Each of the four radii goes through dp2px separately, and they reach round in the order
        // given.
        ZAImageLoader.get().with(imageView.getContext()).load(url).placeholder(defaultPhotoId).error(defaultPhotoId).crop(5).round(DensityUtils.dp2px(imageView.getContext(), radius1), DensityUtils.dp2px(imageView.getContext(), radius2), DensityUtils.dp2px(imageView.getContext(), radius3), DensityUtils.dp2px(imageView.getContext(), radius4)).into(imageView);
    }

    public static void loadCommonRounderImage(ImageView imageView, String url, int defaultPhotoId, int roundDP) {
        if (!targetAvailable(imageView)) return;
        // roundDP replaces the fixed 4 used by the shorter overloads.
        ZAImageLoader.get().with(imageView.getContext()).load(url).placeholder(defaultPhotoId).error(defaultPhotoId).crop(5).round(DensityUtils.dp2px(imageView.getContext(), roundDP)).into(imageView);
    }

    public static void loadCommonRounderImage(ImageView imageView, int url, int defaultPhotoId, int roundDP) {
        if (!targetAvailable(imageView)) return;
        // Here url is a drawable resource id, so the int overload of load is used; unlike the
        // String overloads beside it, there is no crop call.
        ZAImageLoader.get().with(imageView.getContext()).load(url).placeholder(defaultPhotoId).error(defaultPhotoId).round(DensityUtils.dp2px(imageView.getContext(), roundDP)).into(imageView);
    }

    public static void loadCommonRounderImage(ImageView imageView, String url, int defaultPhotoId, int roundDP, int cropType) {
        if (!targetAvailable(imageView)) return;
        // cropType replaces the fixed crop value 5 used by the other overloads.
        ZAImageLoader.get().with(imageView.getContext()).load(url).placeholder(defaultPhotoId).error(defaultPhotoId).crop(cropType).round(DensityUtils.dp2px(imageView.getContext(), roundDP)).into(imageView);
    }

    /**
     * 加载本地图片
     *
     * @param imageRes 图片资源
     */
    public static void loadCommonResImage(ImageView imageView, int imageRes) {
        if (!targetAvailable(imageView)) return;
        // Both override dimensions are Integer.MIN_VALUE, and no placeholder or error drawable is
        // set.
        ZAImageLoader.get().with(imageView.getContext()).load(imageRes).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(imageView);
    }

    public static void loadCommonRounderNoDefaultImage(ImageView imageView, String url, int roundDP) {
        // The public entry fixes cropType at 5; the private overload builds the request.
        loadCommonRounderNoDefaultImage(imageView, url, roundDP, 5);
    }

    private static void loadCommonRounderNoDefaultImage(ImageView imageView, String url, int roundDP, int cropType) {
        if (!targetAvailable(imageView)) return;
        // Neither a placeholder nor an error drawable is set, and there is no url or tag check.
        ZAImageLoader.get().with(imageView.getContext()).load(url).crop(cropType).round(DensityUtils.dp2px(imageView.getContext(), roundDP)).into(imageView);
    }

    public static void downOnlyImage(String url, final ImageView imageView, int defResId) {
        // Logs before the guard, so calls that are rejected still appear in the log.
        LogUtils.d("downImage  = start  url = " + url);
        // TextUtils.isEmpty rejects both null and an empty url. This method does not call
        // targetAvailable; it only checks the view for null.
        if (TextUtils.isEmpty(url) || imageView == null) return;
        // Shows defResId at once, because the request below sets no placeholder and the view
        // changes only when a bitmap arrives.
        imageView.setImageResource(defResId);
        // Loads into a BitmapTarget rather than the view, so the callback receives a decoded
        // Bitmap and sets it itself. No error drawable is set, so on failure the view keeps
        // defResId.
        ZAImageLoader.get().with(imageView.getContext()).load(url).into(new BitmapTarget() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                super.onResourceReady(bitmap);
                if (imageView != null) imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * 图片是否可用
     */
    public static boolean targetAvailable(View view) {
        // A view with no context is rejected, since every loader starts its request with
        // with(view.getContext()).
        if (view == null || view.getContext() == null) {
            return false;
        }
        // Only Activity contexts are checked further; any other context, such as an application
        // context, passes.
        if (view.getContext() instanceof Activity) {
            if (((Activity) view.getContext()).isFinishing()) {
                return false;
            }
            // Both states are rejected: isFinishing covers an Activity that is closing,
            // isDestroyed one whose onDestroy has already run.
            if (((Activity) view.getContext()).isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 圆头像
     */
    public static void loadCircleAvatar(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // centerCrop followed by circle, with default_avatar as both placeholder and error image.
        ZAImageLoader.get().with(imageView.getContext()).load(url).centerCrop()
                .circle().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(imageView);
    }

    /**
     * 圆形 默认图 失败图 都兼容
     */
    public static void loadCircleImage(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // Unlike loadCircleAvatar, there is no centerCrop, and the fallback drawable is
        // default_circle_avatar.
        ZAImageLoader.get().with(imageView.getContext()).load(url).placeholder(R.drawable.default_circle_avatar)
                .error(R.drawable.default_circle_avatar).circle().into(imageView);
    }

    public static void loadCircleImage(ImageView imageView, Uri uri, int photoId) {
        if (!targetAvailable(imageView))
            return;
        // Loads from a Uri. There is no tag check, since the tag only ever holds url strings
        // written by the listener.
        ZAImageLoader.get().with(imageView.getContext()).load(uri).placeholder(photoId)
                .error(photoId).circle().into(imageView);
    }

    /**
     * 加载其他尺寸的圆形头像
     *
     * @param imageView 图片本身
     * @param url       图片链接
     * @param photoId   默认图片
     * @param width     实际宽度
     */
    public static void loadCircleImage(ImageView imageView, String url, int photoId, int width) {
        if (!targetAvailable(imageView)) return;
        // url is rewritten by PhotoUrlUtils.format with width before loading, and there is no null
        // or tag check on either string.
        String photo = PhotoUrlUtils.format(url, width);
        ZAImageLoader.get().with(imageView.getContext()).load(photo).placeholder(photoId)
                .error(photoId).circle().into(imageView);
    }

    public static void loadBlurCircleImage(ImageView imageView, String url, int dp) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // dp is handed to blur unconverted, and round gets a fixed 100 without dp2px.
        ZAImageLoader.get().with(imageView.getContext()).load(url).blur(dp)
                .placeholder(R.drawable.default_circle_avatar).error(R.drawable.default_circle_avatar).round(100).into(imageView);
    }

    public static void loadGiftImage(ImageView imageView, String url, boolean supportWebp) {
        if (!targetAvailable(imageView)) return;
        // Loads with no options and with no url or tag check.
        ZAImageLoader.get().with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadMemberDynamicsPhoto(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        // Formats the url with a fixed width of 260 before the check.
        String photo = PhotoUrlUtils.format(url, 260);
        // The tag is compared with the formatted url, so it only matches a tag that a listener
        // load wrote for that same formatted string.
        if (photo == null || photo.equals(imageView.getTag(R.id.imageTag))) return;
        ZAImageLoader.get().with(imageView.getContext()).load(photo)
                .crop(5)
                .round(DensityUtils.dp2px(imageView.getContext(), 4))
                .placeholder(R.drawable.photo_loading)
                .error(R.drawable.photo_loading)
                .into(imageView);
    }

    public static void loadBanner(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // Clearing the tag first means a failed load leaves it empty. With the check above, the
        // same url keeps being requested until one load of it succeeds.
        imageView.setTag(R.id.imageTag, null);
        // FIT_CENTER holds while the placeholder shows. The listener, built with isAd true,
        // switches the view to FIT_XY once the image loads.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ZAImageLoader.get().with(imageView.getContext()).load(url).centerCrop().placeholderScaleType(3)
                .placeholder(R.drawable.ic_banner_default).error(R.drawable.ic_banner_default)
                .listener(getImageLoaderListener(imageView, url, true)).into(imageView);
    }

    public static void loadBanner(ImageView imageView, String url, int roundDP) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        imageView.setTag(R.id.imageTag, null);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // roundDP goes to round without dp2px, and the fallback is banner_loading_small instead of
        // ic_banner_default.
        ZAImageLoader.get().with(imageView.getContext()).load(url).centerCrop()
                .placeholder(R.drawable.banner_loading_small).error(R.drawable.banner_loading_small)
                .round(roundDP)
                .listener(getImageLoaderListener(imageView, url, true)).into(imageView);
    }

    /**
     * Builds the callback that ties a load to the tag check. It captures the view and url of the
     * load that created it, and isAd adds the scale-type switch used by the banner and ad loaders.
     */
    private static ImageLoaderListener getImageLoaderListener(final ImageView imageView, final String url,
                                                              final boolean isAd) {
        return new ImageLoaderListener() {
            @Override
            public void onLoadingFailed(Exception exception) {
                // Logs only when there is a non-empty message, and leaves the tag unset so the
                // same url can be retried.
                if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                    LogUtils.e(TAG, exception.getMessage());
                }
            }

            @Override
            public void onLoadingSuccess() {
                // Recording url only here, after success, is what lets the later tag checks skip
                // reloading an image the view already shows.
                imageView.setTag(R.id.imageTag, url);
                // Ad images switch from the FIT_CENTER set before loading to FIT_XY, which
                // stretches the image to the view's bounds.
                if (isAd)
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        };
    }

    public static void loadCommonRoundListImage(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        // Formats with a fixed width of 220; as in loadMemberDynamicsPhoto, the tag check compares
        // the formatted url.
        String photo = PhotoUrlUtils.format(url, 220);
        if (photo == null || photo.equals(imageView.getTag(R.id.imageTag))) return;
        ZAImageLoader.get().with(imageView.getContext()).load(photo)
                .crop(5).round(DensityUtils.dp2px(imageView.getContext(), 4))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).into(imageView);
    }

    public static void loadCommonRoundListImage(ImageView imageView, String url, int width) {
        if (!targetAvailable(imageView)) return;
        // The url is always formatted with 480, while the width parameter sets the corner radius
        // through dp2px.
        String photo = PhotoUrlUtils.format(url, 480);
        if (photo == null || photo.equals(imageView.getTag(R.id.imageTag))) return;
        ZAImageLoader.get().with(imageView.getContext()).load(photo)
                .crop(5).round(DensityUtils.dp2px(imageView.getContext(), width))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).into(imageView);
    }

    public static void loadAvatarInBorder(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        // Rounded with 3 through dp2px rather than the 4 used elsewhere, and with no url or tag
        // check.
        ZAImageLoader.get().with(imageView.getContext()).load(url)
                .crop(5)
                .placeholder(R.drawable.default_avatar_other_profile).error(R.drawable.default_avatar_other_profile)
                .round(DensityUtils.dp2px(imageView.getContext(), 3))
                .into(imageView);
    }

    public static void loadFinderBigPhoto(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // Same transformation and drawables as loadMemberDynamicsPhoto, but on the raw url with no
        // formatting.
        ZAImageLoader.get().with(imageView.getContext()).load(url)
                .crop(5).round(DensityUtils.dp2px(imageView.getContext(), 4))
                .placeholder(R.drawable.photo_loading)
                .error(R.drawable.photo_loading).into(imageView);
    }

    /**
     * 高斯模糊
     */
    public static void loadBlurAvatar(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        // Fixed blur of 10, with no crop or rounding and no url or tag check.
        ZAImageLoader.get().with(imageView.getContext()).load(url)
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                .blur(10).into(imageView);
    }

    public static void loadBlurRoundAvatar(ImageView imageView, String url, int roundDp) {
        if (!targetAvailable(imageView)) return;
        // blur is fixed at 25, and roundDp goes to round unconverted.
        ZAImageLoader.get().with(imageView.getContext()).load(url)
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).crop(5)
                .blur(25).round(roundDp).into(imageView);
    }

    public static void loadRecommendAd(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // Same tag and scale-type handling as loadBanner, but with crop instead of centerCrop and
        // the small banner placeholder.
        imageView.setTag(R.id.imageTag, null);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ZAImageLoader.get().with(imageView.getContext()).load(url).crop(5)
                .placeholder(R.drawable.banner_loading_small).placeholderScaleType(3)
                .error(R.drawable.banner_loading_small).listener(getImageLoaderListener(imageView, url, true)).into(imageView);
    }

    public static void clear() {
        // Uses the application context, so it needs no view or Activity.
        ZAImageLoader.clearMemoryCache(BaseApplication.getContext());
    }

    public static void resumeRequests(Context context) {
        // A null context returns at once, and any exception from resume is printed and swallowed,
        // so callers never see it.
        if (context == null) return;
        try {
            ZAImageLoader.resume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pauseRequests(Context context) {
        // Same null guard and swallowed exceptions as resumeRequests.
        if (context == null) return;
        try {
            ZAImageLoader.pause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadRectangleImage(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        // Crop only, with no fallback drawables and no url or tag check.
        ZAImageLoader.get().with(imageView.getContext()).load(url)
                .crop(5).into(imageView);
    }

    public static void loadIconImage(ImageView imageView, String url) {
        // Delegates unchanged to loadImage.
        loadImage(imageView, url);
    }

    public static void loadImage(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        // No placeholder, no error drawable, and no null or tag check.
        ZAImageLoader.get().with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadImage(ImageView imageView, String url, int errorPhotoId) {
        if (!targetAvailable(imageView)) return;
        // Sets only an error drawable, with no placeholder.
        ZAImageLoader.get().with(imageView.getContext()).load(url).error(errorPhotoId).into(imageView);
    }

    /**
     * 加载其他尺寸的图片
     *
     * @param imageView 图片本身
     * @param url       图片链接
     * @param photoId   默认图片
     * @param width     实际宽度
     */
    public static void loadImage(ImageView imageView, String url, int photoId, int width) {
        if (!targetAvailable(imageView))
            return;
        // Formats url with width as loadCircleImage does, then loads with photoId as placeholder
        // and error image but without circle.
        String photo = PhotoUrlUtils.format(url, width);
        ZAImageLoader.get().with(imageView.getContext()).load(photo)
                .placeholder(photoId).error(photoId).into(imageView);
    }

    public static void loadWishRoundImage(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // round gets a fixed 10 without dp2px.
        ZAImageLoader.get().with(imageView.getContext()).load(url)
                .round(10).into(imageView);
    }

    public static void loadMomentsRectangleImage(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        if (url == null || url.equals(imageView.getTag(R.id.imageTag))) return;
        // Plain request after the null and tag checks, with no transformation or fallback
        // drawables.
        ZAImageLoader.get().with(imageView.getContext()).load(url)
                .into(imageView);
    }

    public static void loadMomentsRoundedPhoto(ImageView imageView, String url) {
        if (!targetAvailable(imageView)) return;
        // Rounds by 4 through dp2px without crop, and has no url or tag check.
        ZAImageLoader.get().with(imageView.getContext()).load(url)
                .round(DensityUtils.dp2px(imageView.getContext(), 4))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).into(imageView);
    }

}
