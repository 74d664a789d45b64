/*
 * Response data for the own photos: a nullable photo list plus a tip; the outer key is the
 * constant "0", so every instance shares it.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

/**
 * 我的照片：photos 按 index 排序后填入拖拽格，tip 为拖拽提示
 */
data class MyPhotoEntity(
    var photos: ArrayList<ProfilePhotoEntity>?,
    var tip: String?
) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }

    /**
     * 一张照片：picStatus "0" 审核中，"1" 通过
     */
    data class ProfilePhotoEntity(
        var id: String?,
        var index: Int,
        var photoUrl: String?,
        var picStatus: String
    ) : BaseEntity() {
        override fun uniqueKey(): Array<String> {
            // A null id gives the key "null".
            return arrayOf(id.toString())
        }
    }
}
