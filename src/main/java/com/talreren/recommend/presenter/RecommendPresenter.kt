/*
 * Drives the recommendation card screen: fetching recommended ids, the like-me red point status,
 * swipes, undoing a dislike and super likes, and passing each outcome to the view. Per-screen
 * state such as the first-request flag, the undo-in-progress flag and the like-me count lives in a
 * RecommendModel it creates itself, while the swipe10 flag lives in AccountManager behind that
 * model. Every request is bound to the view's lifecycle provider.
 */
package com.talreren.recommend.presenter

import com.talreren.base.util.CollectionUtils
import com.talreren.business.recommend.entity.RecommendMatchEntity
import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.common.framework.use_case.UseCase
import com.talreren.common.framework.use_case.UseCaseUtil
import com.talreren.network.ZANetwork
import com.talreren.recommend.api.RecommendService
import com.talreren.recommend.contract.IRecommendContract
import com.talreren.recommend.entity.EachLikeStatusEntity
import com.talreren.recommend.entity.RecommendEntity
import com.talreren.recommend.entity.RecommendIdEntity
import com.talreren.recommend.model.RecommendModel
import com.talreren.recommend.util.RecommendCacheUtil

class RecommendPresenter(recommendView: IRecommendContract.IView) : IRecommendContract.IPresenter {

    private val mRecommendView: IRecommendContract.IView
    private val mRecommendModel: RecommendModel

    init {
        this.mRecommendView = recommendView
        mRecommendModel = RecommendModel()
    }

    /**
     * isFirst is stored for the isFirstReq getter and also captured by the callbacks, so the view
     * receives this call's value even if a later call changes the model.
     */
    override fun getRecommendIds(isFirst: Boolean) {
        mRecommendModel.isFirstReq = isFirst
        ZANetwork.with<Any>(mRecommendView.lifecycleProvider)
                .api(ZANetwork.getService(RecommendService::class.java).getRecommendIds())
                .callback(object : ZANetworkCallback<ZAResponse<RecommendIdEntity>>() {

                    // onLoadingFinish is called only on the empty and failure paths below, not
                    // when ids are delivered.
                    override fun onBegin() {
                        super.onBegin()
                        mRecommendView.onLoadingStart()
                    }

                    override fun onBusinessSuccess(response: ZAResponse<RecommendIdEntity>) {

                        // The server ids are compared against RecommendCacheUtil inside a UseCase;
                        // if that throws, onError falls back to the raw server list so the ids are
                        // not lost.
                        UseCaseUtil.with(mRecommendView.lifecycleProvider)
                                .exe(object : UseCase<List<Long>>() {

                                    override fun exe(): List<Long> {
                                        return RecommendCacheUtil.fetchDataAndCompare(response.data.list)
                                    }
                                })
                                .callback(object : com.talreren.common.framework.use_case.Callback<List<Long>>() {

                                    override fun onNext(result: List<Long>) {
                                        super.onNext(result)
                                        dealRecommendIdResult(result, response, isFirst)
                                    }

                                    override fun onError(e: Throwable) {
                                        super.onError(e)
                                        dealRecommendIdResult(response.data.list, response, isFirst)
                                    }
                                })
                    }

                    // Business and transport errors are handled alike: the fetch is reported
                    // failed and loading ends.
                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {

                        mRecommendView.getRecommendIdsFail()
                        mRecommendView.onLoadingFinish()
                    }

                    override fun onError(e: Throwable) {

                        mRecommendView.getRecommendIdsFail()
                        mRecommendView.onLoadingFinish()
                    }
                })
    }

    val isFirstReq: Boolean
        get() = mRecommendModel.isFirstReq

    /**
     * An empty result shows the countdown layout with the server's updateTime and
     * leftRecommendTime and ends loading; otherwise the ids go to the view with isFirst.
     */
    private fun dealRecommendIdResult(result: List<Long>?, response: ZAResponse<RecommendIdEntity>, isFirst: Boolean) {
        if (CollectionUtils.isEmpty(result)) {
            mRecommendView.showCountDownLayout(response.data.updateTime, response.data.leftRecommendTime)
            mRecommendView.onLoadingFinish()
        } else {
            mRecommendView.getRecommendIdsSuccess(result!!, isFirst)
        }
    }

    /**
     * 0 until getRedPointStatus first succeeds.
     */
    val redPointCount: Int
        get() = mRecommendModel.likeMeCount

    /**
     * Failures are ignored, so the stored count and the view keep their previous values.
     */
    override fun getRedPointStatus() {
        ZANetwork.with<Any>(mRecommendView.lifecycleProvider)
                .api(ZANetwork.getService(RecommendService::class.java).getEachLikeStatus())
                .callback(object : ZANetworkCallback<ZAResponse<EachLikeStatusEntity>>() {
                    override fun onBusinessSuccess(response: ZAResponse<EachLikeStatusEntity>) {

                        mRecommendModel.likeMeCount = response.data.redPointCount
                        mRecommendView.getRedPointInfoSuccess(response.data)
                    }

                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    override fun operaCardView(objectId: Long, isLike: Boolean, superLike: Boolean) {

        ZANetwork.with<Any>(mRecommendView.lifecycleProvider)
                .api(ZANetwork.getService(RecommendService::class.java).swipeRecommend(objectId, 0, if (isLike) 1 else 0, superLike))
                .callback(object : ZANetworkCallback<ZAResponse<RecommendMatchEntity>>() {
                    // swipe10 is written and notifySuperLikeButton called only when the server
                    // reports true while the stored flag is false, so later swipes do not notify
                    // again. A match success passes the whole entity, a miss only matchId, and any
                    // other state does nothing.
                    override fun onBusinessSuccess(response: ZAResponse<RecommendMatchEntity>) {

                        if (response.data != null) {
                            if (response.data.swipe10 && !mRecommendModel.isSwipe10) {
                                mRecommendModel.setIsSwipe10(response.data.swipe10)
                                mRecommendView.notifySuperLikeButton()
                            }
                            if (response.data.matchSuccess()) {
                                mRecommendView.matchSuccess(response.data)
                            } else if (response.data.matchMiss()) {
                                mRecommendView.matchMiss(response.data.matchId)
                            }
                        }
                    }

                    // Empty overrides without super calls, so errors here reach neither the view
                    // nor the base callback.
                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {

                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * isTurnBack guards against overlapping undos: onBegin sets it and success, business error and
     * transport error each clear it, so a call made while one is pending returns at once.
     */
    override fun turnBackDislikeUser(objectId: Long) {

        if (mRecommendModel.isTurnBack) {
            return
        }
        ZANetwork.with<Any>(mRecommendView.lifecycleProvider)
                .api(ZANetwork.getService(RecommendService::class.java).turnBackDislikeUser(objectId))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>) {

                        mRecommendView.turnBackUserSuccess()
                        mRecommendModel.isTurnBack = false
                    }

                    override fun onBegin() {
                        super.onBegin()
                        mRecommendModel.isTurnBack = true
                    }

                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        // Error code -11412001 alone sends the view to the VIP page; other codes
                        // use the base handling.
                        if ("-11412001" == errorCode) {
                            mRecommendView.gotoVipPage()
                        } else {
                            super.onBusinessError(errorCode, errorMessage)
                        }
                        mRecommendModel.isTurnBack = false
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mRecommendModel.isTurnBack = false
                    }
                })
    }

    /**
     * entity.superLike is sent with the request, and on success the same entity goes back to the
     * view before the match check; the !! throws if a success has no body.
     */
    override fun superLikeUser(receiverId: Long, source: Int, entity: RecommendEntity) {
        ZANetwork.with<Any>(mRecommendView.lifecycleProvider)
                .api(ZANetwork.getService(RecommendService::class.java).superLike(receiverId, source, entity.superLike))
                .callback(object : ZANetworkCallback<ZAResponse<RecommendMatchEntity>>() {
                    override fun onBusinessSuccess(response: ZAResponse<RecommendMatchEntity>) {
                        mRecommendView.superLikeSuccess(entity)
                        if (response.data!!.matchSuccess()) {
                            mRecommendView.matchSuccess(response.data!!)
                        }
                    }

                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        // Only -11408001 reaches superLikeNotEnough with the original source;
                        // transport errors use the base onError.
                        if ("-11408001" == errorCode) {
                            mRecommendView.superLikeNotEnough(source)
                        } else {
                            super.onBusinessError(errorCode, errorMessage)
                        }
                    }

                })
    }
}
