package com.talreren.business.media.upload

import android.app.Activity
import android.content.pm.ActivityInfo

import androidx.fragment.app.Fragment

import com.talreren.album.Matisse
import com.talreren.album.MatisseUtils
import com.talreren.album.MimeType
import com.talreren.album.R
import com.talreren.album.engine.impl.FrescoEngine
import com.talreren.album.filter.GifSizeFilter
import com.talreren.album.internal.entity.CaptureStrategy
import com.talreren.business.constants.BusinessConstants

/**
 * 开启相册并选择单图
 * @param fragment fragment
 * @param requestCode requestCode
 * @param fastSingleSelect 是否是快速单选(当前未使用)
 */
fun selectSinglePhoto(fragment: Fragment, requestCode: Int, fastSingleSelect: Boolean) {
    // Single selection is enforced only by the maximum count of 1.
    startAlbum(fragment, requestCode, 1, fastSingleSelect)
}

/**
 * 开启相册并选择单图
 * @param activity activity
 * @param requestCode requestCode
 * @param fastSingleSelect 是否是快速单选(当前未使用)
 */
fun selectSinglePhoto(activity: Activity, requestCode: Int, fastSingleSelect: Boolean) {
    startAlbum(activity, requestCode, 1, fastSingleSelect)
}

/**
 * 开启相册
 * @param fragment fragment
 * @param requestCode requestCode
 * @param photoCount 最多选择多少张图片
 * @param fastSingleSelect 是否是快速单选(当前未使用)
 */
fun startAlbum(fragment: Fragment, requestCode: Int, photoCount: Int, fastSingleSelect: Boolean) {
    // Offers only JPEG and PNG and allows camera capture saved through the app's file provider
    // authority. photoCount caps how many images can be picked.
    Matisse.from(fragment)
        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
        .theme(MatisseUtils.mThemeStyle)
        .capture(true)
        .captureStrategy(CaptureStrategy(true, BusinessConstants.getFileProviderAuthority()))
        .countable(true)
        .showSingleMediaType(true)
        .maxSelectable(photoCount)
        .addFilter(
            GifSizeFilter(
                100,
                100,
                10 * 1024 * 1024
            )
        )
        .gridExpectedSize(fragment.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        .thumbnailScale(0.85f)
        .imageEngine(FrescoEngine())
        .forResult(requestCode)
}

/**
 * 开启相册
 * @param activity activity
 * @param requestCode requestCode
 * @param photoCount 最多选择多少张图片
 * @param fastSingleSelect 是否是快速单选(当前未使用)
 */
fun startAlbum(activity: Activity, requestCode: Int, photoCount: Int, fastSingleSelect: Boolean) {
    // Keep this in step with the Fragment overload. Note that this grid size dimen comes from
    // com.talreren.business.R, while the Fragment version reads com.talreren.album.R.
    Matisse.from(activity)
        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
        .theme(MatisseUtils.mThemeStyle)
        .capture(true)
        .captureStrategy(CaptureStrategy(true, BusinessConstants.getFileProviderAuthority()))
        .countable(true)
        .showSingleMediaType(true)
        .maxSelectable(photoCount)
        .addFilter(
            GifSizeFilter(
                100,
                100,
                10 * 1024 * 1024
            )
        )
        .gridExpectedSize(activity.resources.getDimensionPixelSize(com.talreren.business.R.dimen.grid_expected_size))
        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        .thumbnailScale(0.85f)
        .imageEngine(FrescoEngine())
        .forResult(requestCode)
}
