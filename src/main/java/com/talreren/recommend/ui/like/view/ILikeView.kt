/*
 * Callbacks for like list results and removals. TYPE_REFRESH and TYPE_LOAD_MORE tell
 * getLikeListSuccess whether the page came from a first request or from a cursor follow-up.
 */
package com.talreren.recommend.ui.like.view

import com.talreren.recommend.ui.like.entity.LikeEntity

interface ILikeView {

    fun hasRemove()

    fun hasRemoveAll()

    fun getLikeListSuccess(data: LikeEntity, loadType: Int)

    fun getLikeListFailed()

    companion object {
        const val TYPE_REFRESH = 0x0001
        const val TYPE_LOAD_MORE = 0x0002
    }
}
