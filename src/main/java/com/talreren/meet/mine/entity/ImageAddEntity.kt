/*
 * A BaseEntity with no fields whose unique key is always "0".
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

class ImageAddEntity : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
