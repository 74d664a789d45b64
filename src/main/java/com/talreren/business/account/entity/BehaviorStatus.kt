/*
 * Network entity holding one swipe flag; uniqueKey returns the constant "0", the same for every
 * instance.
 */
package com.talreren.business.account.entity

import com.talreren.network.entity.BaseEntity

/**
 * 个人行为状态接口
 */
data class BehaviorStatus(

    /**
     * 推荐页是否划卡
     */
    var swipe10: Boolean

) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
