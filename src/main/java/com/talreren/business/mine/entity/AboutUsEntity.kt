/*
 * Holds the three about-page strings as a network entity.
 */
package com.talreren.business.mine.entity

import com.talreren.network.entity.BaseEntity

data class AboutUsEntity(
    var serviceAgreement: String,
    var privacyPolicy: String,
    var sdk: String
) : BaseEntity() {
    /**
     * Every instance returns the same one-element key.
     */
    override fun uniqueKey() = Array(1) { "0" }
}
