/*
 * Models one single-choice option with a numeric key, a label and a selection flag that starts
 * false.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

/**
 * 单选实体
 */
data class SingleSelectContentEntity(
    var key: Int, // 选项的key/值
    var value: String, // 选项名称
    var selected: Boolean = false // 是否选中,true 选中,false 未选中
) : BaseEntity() {
    /**
     * The key comes from the label, not from key, so options that share a label share a key.
     */
    override fun uniqueKey(): Array<String> {
        return arrayOf(value)
    }
}
