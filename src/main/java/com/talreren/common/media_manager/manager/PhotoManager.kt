/*
 * Keeps an in-memory list of photo paths taken with the camera, so getPhotoType can tell them
 * apart from album picks. Blank paths and duplicates are ignored.
 */
package com.talreren.common.media_manager.manager

import kotlin.jvm.JvmStatic

object PhotoManager {
    private const val TAKE = 1
    private const val ALBUM = 2
    private val mTookPhoto: ArrayList<String> = ArrayList()

    @JvmStatic
    fun addPhoto(path: String?) {
        if (!path.isNullOrBlank() && !mTookPhoto.contains(path)) {
            mTookPhoto.add(path)
        }
    }

    @JvmStatic
    fun replacePhoto(path: String?, oldPath: String?) {
        // The new path is recorded only when the old one was already known, and oldPath stays in
        // the list.
        if (!path.isNullOrBlank() && !mTookPhoto.contains(path)
            && mTookPhoto.contains(oldPath)
        ) {
            mTookPhoto.add(path)
        }
    }

    @JvmStatic
    fun getPhotoType(path: String?): Int {
        return if (mTookPhoto.contains(path)) TAKE else ALBUM
    }
}
