/*
 * Holds a nullable list of strings as a BaseEntity with a fixed key.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

data class CollegeEntity(
        var list: List<String>?
) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
