/*
 * Holds the list of removal options as an entity with a fixed key.
 */
package com.talreren.business.profile.report.entity

import com.talreren.network.entity.BaseEntity

data class RemoveListDataEntity(val removeTypes: List<ReportListItemEntity>):BaseEntity() {
    override fun uniqueKey(): Array<String> {
        return arrayOf("0")
    }
}
