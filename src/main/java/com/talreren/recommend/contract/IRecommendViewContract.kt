package com.talreren.recommend.contract

import com.talreren.base.frame.view.BaseView
import com.talreren.recommend.entity.RecommendEntity

/**
 * 描述：推荐Item View
 */
interface IRecommendViewContract {

    /**
     * The data parameter of getUserProfile defaults to null, so callers may pass only objectId.
     */
    interface IPresenter {
        /**
         * 获取用户信息
         */
        fun getUserProfile(objectId: Long, data: RecommendEntity? = null)

        /**
         * 重新加载数据
         */
        fun reload()
    }

    /**
     * The isFromCache flag on getProfileSuccess tells cached results apart from freshly loaded
     * ones.
     */
    interface IView : BaseView {

        /**
         * 获取个人信息成功
         */
        fun getProfileSuccess(entity: RecommendEntity, isFromCache: Boolean)

        /**
         * 获取个人信息失败
         */
        fun getProfileFail()
    }

    /**
     * The user id and data are set and read in pairs. data may be null.
     */
    interface IModel {
        fun setData(entity: RecommendEntity)
        fun setUserId(userId: Long)

        val userId: Long

        val data: RecommendEntity?

        val isShowSwipe10: Boolean
    }

}
