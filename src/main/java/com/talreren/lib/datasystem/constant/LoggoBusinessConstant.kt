/*
 * Defines a single compile-time string constant named TAG for log output.
 */
package com.talreren.lib.datasystem.constant

object LoggoBusinessConstant {
    const val TAG = "LOGGO_BUSINESS"
}
