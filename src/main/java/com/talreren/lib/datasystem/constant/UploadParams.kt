/*
 * Compile-time upload constants: four business type codes, the Android platform value, the short
 * field keys pf and bt, and a backhaul key name.
 */
package com.talreren.lib.datasystem.constant

object UploadParams {
    const val BUSINESS_TYPE_ZA = "za"
    const val BUSINESS_TYPE_SF = "sf"
    const val BUSINESS_TYPE_LAB = "lab"
    const val BUSINESS_TYPE_QG = "qg"
    const val PLATFORM_ANDROID = "android"


    const val FIELD_PLATFORM = "pf"
    const val FIELD_BUSINESS_TYPE = "bt"

    const val IS_BACK_HAUL = "isBackhaul"

}
