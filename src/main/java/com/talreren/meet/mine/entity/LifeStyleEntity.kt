/*
 * Holds four lifestyle attributes as a BaseEntity, each stored as an Int paired with a nullable
 * String.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

data class LifeStyleEntity(
        var sport: Int,
        var sportString: String?,
        var animal: Int,
        var animalString: String?,
        var drink: Int,
        var drinkString: String?,
        var smoke: Int,
        var smokeString: String?
) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        // The key is the constant "0", so it does not change with any field.
        return arrayOf("0")
    }
}
