package com.talreren.album;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import androidx.fragment.app.Fragment;

import com.talreren.album.engine.impl.FrescoEngine;
import com.talreren.album.filter.Filter;
import com.talreren.album.filter.GifSizeFilter;
import com.talreren.album.filter.VideoFilter;
import com.talreren.album.internal.entity.CaptureStrategy;

/**
 * Matisse二次封装
 */
public class MatisseUtils {

    /**
     * 默认最大选择9张照片
     */
    public static final int DEFAULT_MAX_PHOTO_NUM = 9;

    /**
     * 主题样式
     */
    public static int mThemeStyle = R.style.Matisse_Zhihu;

    /**
     * Activity Start Album 相册 最核心的实现,只选择图片 不可同时选择图片和视频,
     * 图片选择 file size > 10MB 过滤
     *
     * @param activity     activity
     * @param requestCode  requestCode
     * @param maxSelectNum 最大选择数
     * @param isCapture    是否能直接进去拍照
     * @param strategy     拍照策略
     */
    public static void startAlbum(Activity activity, int requestCode, int maxSelectNum, boolean isCapture, CaptureStrategy strategy) {
        // Photo-only picker: the MIME set is fixed to JPEG, PNG, HEIC and HEIF, and the size
        // filter is GifSizeFilter(100, 100, 10 * 1024 * 1024), so the byte limit is 10,485,760,
        // the 10 MB named above. mThemeStyle is read at each launch, so changing it affects only
        // later pickers. The Fragment overload builds the same chain, so any change here must be
        // mirrored there.
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.HEIC, MimeType.HEIF))  //要显示的类型，单选只能选择一种MimeType
                .theme(mThemeStyle)
                .capture(validParams(isCapture, strategy))   // 是否能直接进去拍照
                .captureStrategy(strategy)
                .countable(true)  // 显示选择序号
                .showSingleMediaType(true)  //设置为单项类型
                .maxSelectable(maxSelectNum)  //最多几张
                .addFilter(new GifSizeFilter(100, 100, 10 * 1024 * 1024))   //规则过滤
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)           //图像选择和预览活动所需的屏幕比例
                .imageEngine(new FrescoEngine())
                .forResult(requestCode);
    }

    /**
     * 校验拍照的参数
     *
     * @param isCapture whether 是否能直接进去拍照
     * @param strategy  strategy
     * @return boolean
     */
    public static boolean validParams(boolean isCapture, CaptureStrategy strategy) {
        // Capture is on only when both hold. A null strategy turns capture off even when isCapture
        // is true, so the picker never offers capture without a strategy. The strategy itself is
        // still passed to captureStrategy unchanged, null included.
        return isCapture && strategy != null;
    }

    /**
     * Activity 根据指定类型Start Album 相册 最核心的实现,只选择指定类型,
     * 图片选择 file size > 10MB 过滤
     *
     * @param activity     activity
     * @param requestCode  requestCode
     * @param maxSelectNum 最大选择数
     * @param selectType   指定选择类型 MimeType.JPEG等
     * @param isCapture    是否能直接进去拍照
     * @param strategy     拍照策略
     */
    public static void startAlbumForMimeType(Activity activity, int requestCode, int maxSelectNum,
                                              MimeType selectType, boolean isCapture, CaptureStrategy strategy) {
        // Same chain as startAlbum, except that only selectType is shown. The GifSizeFilter and
        // countable numbering are added whatever selectType is, so the caller picks the type but
        // not the filter.
        Matisse.from(activity)
                .choose(MimeType.of(selectType))  //要显示的类型，单选只能选择一种MimeType
                .theme(mThemeStyle)
                .capture(validParams(isCapture, strategy))   // 是否能直接进去拍照
                .captureStrategy(strategy)
                .countable(true)  // 显示选择序号
                .showSingleMediaType(true)  //设置为单项类型
                .maxSelectable(maxSelectNum)  //最多几张
                .addFilter(new GifSizeFilter(100, 100, 10 * 1024 * 1024))   //规则过滤
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)           //图像选择和预览活动所需的屏幕比例
                .imageEngine(new FrescoEngine())
                .forResult(requestCode);
    }

    /**
     * 选择一张相册
     *
     * @param activity    activity
     * @param code        requestCode
     * @param isCapture   是否能直接进去拍照
     * @param strategy    拍照策略
     */
    public static void selectSinglePhoto(Activity activity, int code, boolean isCapture, CaptureStrategy strategy) {
        // A limit of 1 makes this a single-pick picker. Every other setting comes from startAlbum.
        startAlbum(activity, code, 1, isCapture, strategy);
    }

    /**
     * 选择多张相册，最多9张
     *
     * @param activity    activity
     * @param code        requestCode
     * @param isCapture   是否能直接进去拍照
     * @param strategy    拍照策略
     */
    public static void selectMultiPhoto(Activity activity, int code, boolean isCapture, CaptureStrategy strategy) {
        // The limit is DEFAULT_MAX_PHOTO_NUM, which is 9.
        startAlbum(activity, code, DEFAULT_MAX_PHOTO_NUM, isCapture, strategy);
    }

    /**
     * 选择多张相册
     *
     * @param activity    activity
     * @param code        requestCode
     * @param maxSelectNum 最大选择数
     * @param isCapture   是否能直接进去拍照
     * @param strategy    拍照策略
     */
    public static void selectMultiPhoto(Activity activity, int code, int maxSelectNum, boolean isCapture, CaptureStrategy strategy) {
        // maxSelectNum is passed through without any check here.
        startAlbum(activity, code, maxSelectNum, isCapture, strategy);
    }


    /**
     * fragment With Start Album 相册 最核心的实现,只选择图片 不可同时选择图片和视频,
     * 图片选择 file size > 10MB 过滤
     *
     * @param fragment     fragment
     * @param requestCode  requestCode
     * @param maxSelectNum 最大选择数
     * @param isCapture    是否能直接进去拍照
     * @param strategy     拍照策略
     */
    public static void startAlbum(Fragment fragment, int requestCode, int maxSelectNum, boolean isCapture, CaptureStrategy strategy) {
        // Fragment twin of the Activity startAlbum. The grid size is read through
        // fragment.getResources(), which needs the fragment attached to a host. Keep this chain in
        // step with the Activity version.
        Matisse.from(fragment)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.HEIC, MimeType.HEIF))  //要显示的类型，单选只能选择一种MimeType
                .theme(mThemeStyle)
                .capture(validParams(isCapture, strategy))   // 是否能直接进去拍照
                .captureStrategy(strategy)
                .countable(true)  // 显示选择序号
                .showSingleMediaType(true)  //设置为单项类型
                .maxSelectable(maxSelectNum)  //最多几张
                .addFilter(new GifSizeFilter(100, 100, 10 * 1024 * 1024))   //规则过滤
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)           //图像选择和预览活动所需的屏幕比例
                .imageEngine(new FrescoEngine())
                .forResult(requestCode);
    }

    /**
     * fragment 根据指定类型With Start Album 相册 最核心的实现,只选择指定类型,
     * 图片选择 file size > 10MB 过滤
     *
     * @param fragment     fragment
     * @param requestCode  requestCode
     * @param maxSelectNum 最大选择数
     * @param selectType   指定选择类型 MimeType.JPEG等
     * @param isCapture    是否能直接进去拍照
     * @param strategy     拍照策略
     */
    public static void startAlbumForMimeType(Fragment fragment, int requestCode, int maxSelectNum,
                                              MimeType selectType, boolean isCapture, CaptureStrategy strategy) {
        // Fragment twin of the Activity startAlbumForMimeType. The fragment must be attached,
        // because its resources are read for the grid size.
        Matisse.from(fragment)
                .choose(MimeType.of(selectType))  //要显示的类型，单选只能选择一种MimeType
                .theme(mThemeStyle)
                .capture(validParams(isCapture, strategy))   // 是否能直接进去拍照
                .captureStrategy(strategy)
                .countable(true)  // 显示选择序号
                .showSingleMediaType(true)  //设置为单项类型
                .maxSelectable(maxSelectNum)  //最多几张
                .addFilter(new GifSizeFilter(100, 100, 10 * 1024 * 1024))   //规则过滤
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)           //图像选择和预览活动所需的屏幕比例
                .imageEngine(new FrescoEngine())
                .forResult(requestCode);
    }

    /**
     * 选择一张相册
     *
     * @param fragment     fragment
     * @param code         requestCode
     * @param isCapture    是否能直接进去拍照
     * @param strategy     拍照策略
     */
    public static void selectSinglePhoto(Fragment fragment, int code, boolean isCapture, CaptureStrategy strategy) {
        // A limit of 1 means a single pick.
        startAlbum(fragment, code, 1, isCapture, strategy);
    }

    /**
     * 选择多张相册，最多9张
     *
     * @param fragment     fragment
     * @param code         requestCode
     * @param isCapture    是否能直接进去拍照
     * @param strategy     strategy
     */
    public static void selectMultiPhoto(Fragment fragment, int code, boolean isCapture, CaptureStrategy strategy) {
        // The limit is DEFAULT_MAX_PHOTO_NUM, which is 9.
        startAlbum(fragment, code, DEFAULT_MAX_PHOTO_NUM, isCapture, strategy);
    }

    /**
     * 选择多张相册
     *
     * @param fragment     fragment
     * @param code         requestCode
     * @param maxSelectNum 最大选择数
     * @param isCapture    是否能直接进去拍照
     * @param strategy     strategy
     */
    public static void selectMultiPhoto(Fragment fragment, int code, int maxSelectNum, boolean isCapture, CaptureStrategy strategy) {
        // maxSelectNum is passed through without any check here.
        startAlbum(fragment, code, maxSelectNum, isCapture, strategy);
    }

    /**
     * 选择视频
     *
     * @param activity  activity
     * @param code      code
     * @param isCapture 是否能直接进去拍照
     * @param strategy  strategy
     */
    public static void selectVideo(Activity activity, int code, boolean isCapture, CaptureStrategy strategy) {
        // A null filter makes the full overload fall back to new VideoFilter(5, 300).
        selectVideo(activity, code, null, isCapture, strategy);
    }

    /**
     * 选择视频
     *
     * @param fragment  fragment
     * @param code      code
     * @param isCapture 是否能直接进去拍照
     * @param strategy  strategy
     */
    public static void selectVideo(Fragment fragment, int code, boolean isCapture, CaptureStrategy strategy) {
        // A null filter makes the full overload fall back to new VideoFilter(5, 300).
        selectVideo(fragment, code, null, isCapture, strategy);
    }

    /**
     * 选择视频
     *
     * @param activity     activity
     * @param code         code
     * @param videoFilter  videoFilter
     * @param isCapture    是否能直接进去拍照
     * @param strategy     strategy
     */
    public static void selectVideo(Activity activity, int code, Filter videoFilter, boolean isCapture, CaptureStrategy strategy) {
        // Video-only picker limited to one item. Preview is off and countable is never set. No
        // OnSelectResultListener is registered here; only the mixed selectors register one. If
        // videoFilter is null, VideoFilter(5, 300) is used.
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.MP4, MimeType.QUICKTIME))
                .theme(mThemeStyle)
                .capture(validParams(isCapture, strategy))   // 是否能直接进去拍照
                .captureStrategy(strategy)
                .maxSelectable(1)
                .showSingleMediaType(true) //设置为单项类型
                .supportPreview(false)
                .addFilter((videoFilter != null) ? videoFilter : new VideoFilter(5, 300))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)           //图像选择和预览活动所需的屏幕比例
                .imageEngine(new FrescoEngine())
                .forResult(code);
    }

    /**
     * 选择视频
     *
     * @param fragment     fragment
     * @param code         code
     * @param videoFilter  videoFilter
     * @param isCapture    是否能直接进去拍照
     * @param strategy     strategy
     */
    public static void selectVideo(Fragment fragment, int code, Filter videoFilter, boolean isCapture, CaptureStrategy strategy) {
        // Fragment twin of the Activity selectVideo. The fragment must be attached for
        // getResources(). Keep the two chains identical.
        Matisse.from(fragment)
                .choose(MimeType.of(MimeType.MP4, MimeType.QUICKTIME))
                .theme(mThemeStyle)
                .capture(validParams(isCapture, strategy))   // 是否能直接进去拍照
                .captureStrategy(strategy)
                .maxSelectable(1)
                .showSingleMediaType(true) //设置为单项类型
                .supportPreview(false)
                .addFilter((videoFilter != null) ? videoFilter : new VideoFilter(5, 300))
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)           //图像选择和预览活动所需的屏幕比例
                .imageEngine(new FrescoEngine())
                .forResult(code);
    }

    /**
     * 选择图片 和视频，界面支持图片和视频一起展示，最多9张图片、1个视频
     * 过滤条件，图片 file size > 10MB 过滤
     *
     * @param activity             activity
     * @param code                 code
     * @param listener             listener
     * @param isCapture            是否能直接进去拍照
     * @param capturePhotoStrategy capturePhotoStrategy
     */
    public static void selectPhotoOrVideo(Activity activity, int code, OnSelectResultListener listener, boolean isCapture,
                                          CaptureStrategy capturePhotoStrategy) {
        // Defaults are 9 images (DEFAULT_MAX_PHOTO_NUM) and 1 video. No filters are passed, so
        // both default filters apply. The listener is forwarded as given, null included.
        selectPhotoOrVideo(activity, code, DEFAULT_MAX_PHOTO_NUM, 1, listener, isCapture, capturePhotoStrategy);
    }


    /**
     * 图片视频一起展示，具体针对图片和视频分别使用指定的参数
     *
     * @param activity         activity
     * @param code             code
     * @param listener         listener
     * @param beanFilter       指定的实体类 image 或 video 所使用的filter， 根据 类型标识 确认是谁，image ：1， video： 2
     * @param beanFilterType   filter 类型 指定的实体类 image ：1， video： 2
     * @param isCapture        是否能直接进去拍照
     * @param capturePhotoStrategy capturePhotoStrategy
     */
    public static void selectPhotoOrVideo(Activity activity, int code, OnSelectResultListener listener, Filter beanFilter, int beanFilterType,
                                          boolean isCapture, CaptureStrategy capturePhotoStrategy) {
        // Type 1 routes beanFilter to images. Any other value leaves imageFilter null, so the
        // default 10,485,760-byte GifSizeFilter applies.
        Filter imageFilter = (beanFilterType == 1) ? beanFilter : null;
        // Type 2 routes beanFilter to videos. A type other than 1 or 2 drops beanFilter entirely,
        // and both default filters are used.
        Filter videoFilter = (beanFilterType == 2) ? beanFilter : null;
        // Limits here are always 9 images and 1 video. Only the filters vary.
        selectPhotoOrVideo(activity, code, DEFAULT_MAX_PHOTO_NUM, 1, listener, imageFilter, videoFilter, isCapture, capturePhotoStrategy);
    }

    /**
     * 图片视频一起展示，具体针对图片和视频分别使用指定的参数
     *
     * @param activity         activity
     * @param code             code
     * @param listener         listener
     * @param imageFilter      后置过滤  imageFilter
     * @param videoFilter      videoFilter
     * @param isCapture        是否能直接进去拍照
     * @param capturePhotoStrategy capturePhotoStrategy
     */
    public static void selectPhotoOrVideo(Activity activity, int code, OnSelectResultListener listener, Filter imageFilter, Filter videoFilter,
                                          boolean isCapture, CaptureStrategy capturePhotoStrategy) {
        // Either filter may be null. A null filter means its default is used, not that filtering
        // is skipped.
        selectPhotoOrVideo(activity, code, DEFAULT_MAX_PHOTO_NUM, 1, listener, imageFilter, videoFilter, isCapture, capturePhotoStrategy);
    }

    /**
     * 选择图片 和视频，界面支持图片和视频一起展示。入参图片张数 ，视频张数
     * 过滤条件，图片 file size > 10MB 过滤
     *
     * @param activity             activity
     * @param code                 code
     * @param maxImageNum          maxImageNum
     * @param maxVideoNum          maxVideoNum
     * @param listener             listener
     * @param isCapture            是否能直接进去拍照
     * @param capturePhotoStrategy capturePhotoStrategy
     */
    public static void selectPhotoOrVideo(Activity activity, int code, int maxImageNum, int maxVideoNum, OnSelectResultListener listener,
                                          boolean isCapture, CaptureStrategy capturePhotoStrategy) {
        // Passing null for both filters means GifSizeFilter(100, 100, 10 * 1024 * 1024) and
        // VideoFilter(5, 300) are used.
        selectPhotoOrVideo(activity, code, maxImageNum, maxVideoNum, listener, null, null, isCapture, capturePhotoStrategy);
    }

    /**
     * 选择图片 和视频，界面支持图片和视频一起展示，最多9张图片、1个视频
     *
     * @param fragment             fragment
     * @param code                 code
     * @param listener             listener
     * @param isCapture            是否能直接进去拍照
     * @param capturePhotoStrategy capturePhotoStrategy
     */
    public static void selectPhotoOrVideo(Fragment fragment, int code, OnSelectResultListener listener, boolean isCapture,
                                          CaptureStrategy capturePhotoStrategy) {
        // Defaults are 9 images and 1 video, with both default filters.
        selectPhotoOrVideo(fragment, code, DEFAULT_MAX_PHOTO_NUM, 1, listener, isCapture, capturePhotoStrategy);
    }

    /**
     * 图片视频一起展示，具体针对图片和视频分别使用指定的参数
     *
     * @param fragment         fragment
     * @param code             code
     * @param listener         listener
     * @param beanFilter       指定的实体类 image ：1， video： 2
     * @param beanFilterType   filter 类型 指定的实体类 image ：1， video： 2
     * @param isCapture        是否能直接进去拍照
     * @param capturePhotoStrategy capturePhotoStrategy
     */
    public static void selectPhotoOrVideo(Fragment fragment, int code, OnSelectResultListener listener, Filter beanFilter,
                                          int beanFilterType, boolean isCapture, CaptureStrategy capturePhotoStrategy) {
        // Type 1 routes beanFilter to images; otherwise imageFilter stays null and the default
        // applies.
        Filter imageFilter = (beanFilterType == 1) ? beanFilter : null;
        // Type 2 routes beanFilter to videos; any type other than 1 or 2 leaves both filters at
        // their defaults.
        Filter videoFilter = (beanFilterType == 2) ? beanFilter : null;
        // Limits here are always 9 images and 1 video.
        selectPhotoOrVideo(fragment, code, DEFAULT_MAX_PHOTO_NUM, 1, listener, imageFilter, videoFilter, isCapture, capturePhotoStrategy);
    }

    /**
     * 图片视频一起展示，具体针对图片和视频分别使用指定的参数
     *
     * @param fragment         fragment
     * @param code             code
     * @param listener         listener
     * @param imageFilter      后置过滤  imageFilter
     * @param videoFilter      videoFilter
     * @param isCapture        是否能直接进去拍照
     * @param capturePhotoStrategy capturePhotoStrategy
     */
    public static void selectPhotoOrVideo(Fragment fragment, int code, OnSelectResultListener listener, Filter imageFilter,
                                          Filter videoFilter, boolean isCapture, CaptureStrategy capturePhotoStrategy) {
        // A null filter on either side means its default is used.
        selectPhotoOrVideo(fragment, code, DEFAULT_MAX_PHOTO_NUM, 1, listener, imageFilter, videoFilter, isCapture, capturePhotoStrategy);
    }

    /**
     * 选择图片 和视频，界面支持图片和视频一起展示。入参图片张数 ，视频张数
     *
     * @param fragment             fragment
     * @param code                 code
     * @param maxImageNum          maxImageNum
     * @param maxVideoNum          maxVideoNum
     * @param listener             listener
     * @param isCapture            是否能直接进去拍照
     * @param capturePhotoStrategy capturePhotoStrategy
     */
    public static void selectPhotoOrVideo(Fragment fragment, int code, int maxImageNum, int maxVideoNum, OnSelectResultListener listener,
                                          boolean isCapture, CaptureStrategy capturePhotoStrategy) {
        // Both filters are null, so the full overload applies both defaults.
        selectPhotoOrVideo(fragment, code, maxImageNum, maxVideoNum, listener, null, null, isCapture, capturePhotoStrategy);
    }

    /**
     * 界面支持图片和视频一起展示，包括指定入参最大张数
     * imageFilter、videoFilter 为空时使用默认过滤
     *
     * @param activity         activity
     * @param code             code
     * @param maxImageNum      maxImageNum
     * @param maxVideoNum      maxVideoNum
     * @param listener         listener
     * @param imageFilter      imageFilter
     * @param videoFilter      videoFilter
     * @param isCapture        是否能直接进去拍照
     * @param capturePhotoStrategy capturePhotoStrategy
     */
    public static void selectPhotoOrVideo(Activity activity, int code, int maxImageNum, int maxVideoNum, OnSelectResultListener listener,
                                          Filter imageFilter, Filter videoFilter, boolean isCapture, CaptureStrategy capturePhotoStrategy) {
        // 针对 图片 和视频 指定filter
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.HEIC, MimeType.HEIF,
                        MimeType.MP4, MimeType.QUICKTIME), true)
                .theme(mThemeStyle)
                .countable(true)
                .capture(validParams(isCapture, capturePhotoStrategy))   // 是否能直接进去拍照
                .captureStrategy(capturePhotoStrategy)
                .maxSelectablePerMediaType(maxImageNum, maxVideoNum)
                .supportPreview(false)
                .showSingleMediaType(true)
                .addFilter((imageFilter != null) ? imageFilter : new GifSizeFilter(100, 100, 10 * 1024 * 1024))
                .addFilter((videoFilter != null) ? videoFilter : new VideoFilter(5, 300))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)           //图像选择和预览活动所需的屏幕比例
                .imageEngine(new FrescoEngine())
                .setOnSelectResultListener(listener)
                .forResult(code);
    }

    /**
     * 界面支持图片和视频一起展示，包括指定入参最大张数
     * imageFilter、videoFilter 为空时使用默认过滤
     *
     * @param fragment         fragment
     * @param code             code
     * @param maxImageNum      maxImageNum
     * @param maxVideoNum      maxVideoNum
     * @param listener         listener
     * @param imageFilter      imageFilter
     * @param videoFilter      videoFilter
     * @param isCapture        是否能直接进去拍照
     * @param capturePhotoStrategy capturePhotoStrategy
     */
    public static void selectPhotoOrVideo(Fragment fragment, int code, int maxImageNum, int maxVideoNum, OnSelectResultListener listener,
                                          Filter imageFilter, Filter videoFilter, boolean isCapture, CaptureStrategy capturePhotoStrategy) {
        // 针对 图片 和视频 指定filter
        Matisse.from(fragment)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.HEIC, MimeType.HEIF,
                        MimeType.MP4, MimeType.QUICKTIME), true)
                .theme(mThemeStyle)
                .capture(validParams(isCapture, capturePhotoStrategy))   // 是否能直接进去拍照
                .captureStrategy(capturePhotoStrategy)
                .countable(true)
                .maxSelectablePerMediaType(maxImageNum, maxVideoNum)
                .supportPreview(false)
                .showSingleMediaType(true)
                .addFilter((imageFilter != null) ? imageFilter : new GifSizeFilter(100, 100, 10 * 1024 * 1024))
                .addFilter((videoFilter != null) ? videoFilter : new VideoFilter(5, 300))
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)           //图像选择和预览活动所需的屏幕比例
                .imageEngine(new FrescoEngine())
                .setOnSelectResultListener(listener)
                .forResult(code);
    }


}
