/*
 * Declares three callbacks, each given the item position; the delete and image taps also pass a
 * photo entity that may be null.
 */
package com.talreren.meet.mine.adapter

import com.talreren.meet.mine.entity.MyPhotoEntity

interface ItemClickedListener {
    /**
     * 没有头像点击事件
     */
    fun onAddImageClicked(position: Int)

    /**
     * 删除图片点击事件
     */
    fun onCloseClicked(imageEntity: MyPhotoEntity.ProfilePhotoEntity?, position: Int)

    /**
     * 有头像时点击事件
     */
    fun onImageClicked(imageEntity: MyPhotoEntity.ProfilePhotoEntity?, position: Int)
}
