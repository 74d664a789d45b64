/*
 * Carries the report options plus a title and added text, always keyed by "0".
 */
package com.talreren.business.profile.report.entity

import com.talreren.network.entity.BaseEntity

data class ReportListDataEntity(val reportTypes: List<ReportListItemEntity>, val title: String, val addContent: String) : BaseEntity() {
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
