/*
 * Loads one recommended user's profile, using an entity passed by the caller first, then a cached
 * one for the same id, and only otherwise a RecommendService request. The model keeps the last
 * entity and the last requested id that reload repeats.
 */
package com.talreren.recommend.presenter

import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.network.ZANetwork
import com.talreren.recommend.api.RecommendService
import com.talreren.recommend.contract.IRecommendViewContract
import com.talreren.recommend.entity.RecommendEntity
import com.talreren.recommend.model.RecommendViewModel

class RecommendViewPresenter(recommendView: IRecommendViewContract.IView) : IRecommendViewContract.IPresenter {
    private val mRecommendView: IRecommendViewContract.IView
    private val mModel: RecommendViewModel

    init {
        this.mRecommendView = recommendView
        mModel = RecommendViewModel()
    }

    /**
     * The boolean sent to getProfileSuccess is true for both local paths and false for a network
     * result. Example: two calls with objectId 42 and null data fetch once, then serve the cached
     * entity whose objectId is 42.
     */
    override fun getUserProfile(objectId: Long, data: RecommendEntity?) {
        if (data != null) {
            mModel.setData(data)
            mRecommendView.getProfileSuccess(data, true)
            return
        } else if (mModel.data != null && mModel.data?.objectId == objectId) {
            // 已缓存同一用户的资料，直接使用
            mRecommendView.getProfileSuccess(mModel.data!!, true)
            return
        }
        // Only the network path records the id, so reload repeats the last fetched id, not one
        // served from a passed entity.
        mModel.setUserId(objectId)
        ZANetwork.with<Any>(mRecommendView.lifecycleProvider)
                .api(ZANetwork.getService(RecommendService::class.java).getRecommendDetail(objectId))
                .callback(object : ZANetworkCallback<ZAResponse<RecommendEntity>>() {
                    override fun onBusinessSuccess(response: ZAResponse<RecommendEntity>) {
                        mModel.setData(response.data)
                        // objectId is set on the same object just cached, so the same-user check
                        // above matches on the next call.
                        response.data.objectId = objectId
                        mRecommendView.getProfileSuccess(response.data, false)
                    }

                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        mRecommendView.getProfileFail()
                    }

                    override fun onError(e: Throwable) {
                        mRecommendView.getProfileFail()
                    }
                })
    }

    val isShowSwipe10: Boolean
        get() = mModel.isShowSwipe10

    override fun reload() {
        if (mModel.userId > 0) {
            getUserProfile(mModel.userId, null)
        }
    }
}
