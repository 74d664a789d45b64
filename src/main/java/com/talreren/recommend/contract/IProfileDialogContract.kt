package com.talreren.recommend.contract

import com.talreren.base.frame.view.BaseView
import com.talreren.business.recommend.entity.RecommendMatchEntity

/**
 * Desc 操作个人主页的一些操作的接口
 */
interface IProfileDialogContract {

    /**
     * operaSuccess carries the userId and isLike it answers, so a view can match the result to a
     * card.
     */
    interface IView : BaseView {
        fun operaSuccess(userId: Long, isLike: Boolean, matchEntity: RecommendMatchEntity)

        fun removeRelationSuc();
        fun restartRelationSuc();
    }

    interface IPresenter {
        // 用户喜欢与不喜欢、超级喜欢操作
        fun operaCardView(objectId: Long, isLike: Boolean, superLike: Boolean)

        /**
         * 移除relationId，用于在关系列表展示的接口，移除关系的时候上报type
         */
        fun removeRelation(relationId: Long, type: Int)

        /**
         * Unlike removeRelation, this takes no type to report.
         */
        fun restartRelation(relationId: Long)
    }
}
