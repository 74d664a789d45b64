/*
 * Loads the like list. The cursor defaults to null, which the presenter treats as a refresh.
 */
package com.talreren.recommend.ui.like.presenter

interface ILikePresenter {
    fun getLikeList(cursor: Long? = null)
}
