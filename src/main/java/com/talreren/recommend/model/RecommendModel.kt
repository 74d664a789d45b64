/*
 * Holds the recommendation screen's per-presenter flags and like-me count, and reads and writes
 * the swipe10 flag through AccountManager's behavior status, so that flag is shared with any other
 * reader of that account state.
 */
package com.talreren.recommend.model

import com.talreren.business.account.AccountManager
import com.talreren.business.account.entity.BehaviorStatus
import com.talreren.recommend.contract.IRecommendContract

class RecommendModel : IRecommendContract.IModel {
    @set:JvmName("setIsTurnBack")
    var isTurnBack: Boolean = false
    @set:JvmName("setIsFirstReq")
    var isFirstReq: Boolean = false

    /**
     * 喜欢我的人的消息数
     */
    var likeMeCount: Int = 0

    /**
     * Reads as false while the account has no behavior status.
     */
    val isSwipe10: Boolean
        get() = if (AccountManager.getInstance().behaviorStatus != null)
            AccountManager.getInstance().behaviorStatus.swipe10
        else
            false

    override fun setIsSwipe10(isSwipe10: Boolean) {
        // With no behavior status yet, a new one carrying the flag is set on
        // currentAppConfigEntity; otherwise the existing one is updated in place.
        if (AccountManager.getInstance().behaviorStatus == null) {
            AccountManager.getInstance().currentAppConfigEntity.behaviorStatus = BehaviorStatus(isSwipe10)
        } else {
            AccountManager.getInstance().behaviorStatus.swipe10 = isSwipe10
        }
    }
}
