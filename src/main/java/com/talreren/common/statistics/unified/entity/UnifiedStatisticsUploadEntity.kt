/*
 * Holds one statistics record as three nullable strings; it is Serializable, and toString gives
 * its JSON form.
 */
package com.talreren.common.statistics.unified.entity

import com.talreren.zaloggo.utils.JsonUtils

import java.io.Serializable

class UnifiedStatisticsUploadEntity(
        var extInts: String?,
        var extStrings: String?,
        var regularParam: String?
) : Serializable {

    override fun toString(): String {
        return JsonUtils.toJson(this)
    }
}
