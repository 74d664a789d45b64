/*
 * Network entity carrying the last query time and whether to push the stream to CDN.
 */
package com.talreren.live_common.live_base

import com.talreren.network.entity.BaseEntity

data class LiveBypassTheFlowBean(
        val lastQueryTime: Int,
        val pushStream2CDN: Boolean
) : BaseEntity() {
    override fun uniqueKey(): Array<String?> = arrayOf("")
}
