/*
 * Carries no data, and every instance returns the same fixed key.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

/**
 * 单选跳过实体类
 */
class SingleSelectSkipEntity : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
