/*
 * One option pairing an integer type with its text, keyed by that type.
 */
package com.talreren.business.profile.report.entity

import com.talreren.network.entity.BaseEntity

data class ReportListItemEntity(val type: Int, val content: String) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        return arrayOf(type.toString())
    }
}
