/*
 * Declares the recommend page's contract between a presenter, a model and a view. All five
 * IPresenter methods return Unit, so their outcomes can only reach the screen some other way.
 * IView declares matching callbacks for that: success and failure for the id list, super-like
 * success or shortage, undo success, red-point data and match results. The presenter's isFirst
 * flag reappears in getRecommendIdsSuccess.
 */
package com.talreren.recommend.contract

import com.talreren.base.frame.view.BaseView
import com.talreren.business.recommend.entity.RecommendMatchEntity
import com.talreren.recommend.entity.EachLikeStatusEntity
import com.talreren.recommend.entity.RecommendEntity

/**
 * 描述：推荐页契约类
 */
interface IRecommendContract {


    /**
     * getRecommendIds takes isFirst, and getRecommendIdsSuccess carries it too, so a view can tell
     * a first load from a later one.
     */
    interface IPresenter {

        /**
         * 获取推荐列表数据
         */
        fun getRecommendIds(isFirst: Boolean)

        /**
         * 用户喜欢与不喜欢、超级喜欢操作
         */
        fun operaCardView(objectId: Long, isLike: Boolean, isSuperLike: Boolean)

        /**
         * @param receiverId 接收人id
         */
        fun superLikeUser(receiverId: Long, source: Int, entity: RecommendEntity);

        /**
         * 撤回不喜欢
         */
        fun turnBackDislikeUser(objectId: Long)

        /**
         * 获取红点状态接口
         */
        fun getRedPointStatus()
    }

    interface IModel {
        /**
         * Nothing in this contract reads the flag back.
         */
        fun setIsSwipe10(isSwipe10: Boolean)
    }

    /**
     * Implementers must also meet BaseView's requirements.
     */
    interface IView : BaseView {

        /**
         * 加载开始
         */
        fun onLoadingStart()

        /**
         * 加载结束
         */
        fun onLoadingFinish()

        /**
         * 获取推荐列表Ids
         */
        fun getRecommendIdsSuccess(ids: List<Long>, isFirst: Boolean)

        /**
         * 获取推荐列表Ids失败
         */
        fun getRecommendIdsFail()

        /**
         * 超级喜欢成功
         */
        fun superLikeSuccess(entity: RecommendEntity)

        /**
         * 超级喜欢新手机会已使用完毕
         */
        fun superLikeNotEnough(source: Int)

        /**
         *撤回用户信息成功
         */
        fun turnBackUserSuccess()

        /**
         * 清除缓存后，通知superLikeButton
         */
        fun notifySuperLikeButton()

        /**
         * 展示倒计时布局，以及配置文本数据
         */
        fun showCountDownLayout(updateTime: String, leftTime: Long)

        /**
         * 获取红点状态接口成功
         */
        fun getRedPointInfoSuccess(data: EachLikeStatusEntity)

        /**
         * Takes no parameters, unlike superLikeNotEnough, which gets the source.
         */
        fun gotoVipPage()

        /**
         * 匹配成功
         */
        fun matchSuccess(matchEntity: RecommendMatchEntity)

        /**
         * 匹配失败
         */
        fun matchMiss(matchId: Long)
    }

}
