/*
 * Holds the integer codes that pick a product type for theming.
 */
package com.talreren.meet.pay.util

object ProductType {
    const val PRODUCT_VIP = 1
    const val PRODUCT_SUPER_LIKE = 3
}
