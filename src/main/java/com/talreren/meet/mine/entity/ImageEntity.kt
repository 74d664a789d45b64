/*
 * Holds one image URL, empty by default, as a BaseEntity keyed by "0".
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

data class ImageEntity(
        var imageUrl: String = ""
) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
