/*
 * Caches the last loaded recommendation entity and the user id last requested, and reports the
 * swipe10 flag from AccountManager's behavior status.
 */
package com.talreren.recommend.model

import com.talreren.business.account.AccountManager
import com.talreren.recommend.contract.IRecommendViewContract
import com.talreren.recommend.entity.RecommendEntity

class RecommendViewModel : IRecommendViewContract.IModel {

    private var mRecommendEntity: RecommendEntity? = null
    /**
     * Zero means no id has been set; RecommendViewPresenter.reload only refetches when this is
     * above zero.
     */
    private var mId: Long = 0

    override val userId: Long
        get() = mId

    override val data: RecommendEntity?
        get() = mRecommendEntity

    override fun setData(entity: RecommendEntity) {
        mRecommendEntity = entity
    }

    override fun setUserId(userId: Long) {
        mId = userId
    }

    override val isShowSwipe10: Boolean
        get() {
            // With no behavior status the flag reads as false.
            return if (AccountManager.getInstance().behaviorStatus != null) {
                AccountManager.getInstance().behaviorStatus.swipe10
            } else {
                false
            }
        }

}
