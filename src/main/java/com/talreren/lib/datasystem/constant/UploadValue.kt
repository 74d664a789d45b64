/*
 * Holds the backhaul flag as an Int constant rather than a string.
 */
package com.talreren.lib.datasystem.constant

object UploadValue {
    /**
     * 请求的返程标志，注意它是int类型
     */
    const val VALUE_IS_BACK_HAUL = 1
}
