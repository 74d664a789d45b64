/*
 * Parses to the numeric type of defValue, falling back to defValue when the string is null, empty
 * or unparsable, or the type is unsupported.
 */
package com.talreren.common.utils.ext

@Suppress("UNCHECKED_CAST")
fun <T> String?.toNumber(defValue: T): T {
    if (isNullOrEmpty()) return defValue
    // "12".toNumber(0L) gives 12L; "x".toNumber(5) gives 5.
    return (when (defValue) {
        is Byte -> this.toByteOrNull() as? T
        is Int -> this.toIntOrNull() as? T
        is Float -> this.toFloatOrNull() as? T
        is Double -> this.toDoubleOrNull() as? T
        is Long -> this.toLongOrNull() as? T
        is Short -> this.toShortOrNull() as? T
        else -> defValue
    } ?: defValue)
}
