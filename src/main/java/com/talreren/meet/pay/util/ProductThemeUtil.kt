/*
 * Maps a product type and a selected flag to the row background and the text colours used when a
 * product row is bound. Each method reads its resource from the given context and keeps no state,
 * so calls can come in any order.
 */
package com.talreren.meet.pay.util

import android.content.Context
import android.graphics.drawable.Drawable

import com.talreren.meet.R

object ProductThemeUtil {
    /**
     * All three branches load the same selector, so the result does not depend on productType; the
     * chosen look comes from the selector reacting to the view's checked state.
     */
    fun getProductBackground(context: Context, productType: Int): Drawable {
        val bg: Drawable
        when (productType) {
            ProductType.PRODUCT_VIP -> {
                bg = context.resources.getDrawable(R.drawable.selector_product_vip_item)
            }
            ProductType.PRODUCT_SUPER_LIKE -> {
                bg = context.resources.getDrawable(R.drawable.selector_product_vip_item)
            }
            else -> {
                bg = context.resources.getDrawable(R.drawable.selector_product_vip_item)
            }
        }
        return bg
    }

    fun getMonthStrColor(context: Context, productType: Int, isChoose: Boolean): Int {
        val monthStrColor: Int
        // A chosen VIP or super-like item gets the orange colour; an unchosen item, or any other
        // type even when chosen, gets the grey colour.
        monthStrColor = when {
            productType == ProductType.PRODUCT_VIP && isChoose -> {
                context.resources.getColor(R.color.color_ff8000)
            }
            productType == ProductType.PRODUCT_SUPER_LIKE && isChoose -> {
                context.resources.getColor(R.color.color_ff8000)
            }
            else -> {
                context.resources.getColor(R.color.color_6c6c6c)
            }
        }
        return monthStrColor
    }

    fun getRealMoneyTextColor(context: Context, productType: Int, isChoose: Boolean): Int {
        val realMoneyColor: Int
        // Uses the same rule as getMonthStrColor, so price and month text change colour together.
        realMoneyColor = when {
            productType == ProductType.PRODUCT_VIP && isChoose -> {
                context.resources.getColor(R.color.color_ff8000)
            }
            productType == ProductType.PRODUCT_SUPER_LIKE && isChoose -> {
                context.resources.getColor(R.color.color_ff8000)
            }
            else -> {
                context.resources.getColor(R.color.color_6c6c6c)
            }
        }
        return realMoneyColor
    }

    /**
     * Every branch returns white, so the mark colour never depends on the type.
     */
    fun getMarkTextColor(context: Context, productType: Int): Int {
        val markColor: Int
        when (productType) {
            ProductType.PRODUCT_VIP -> {
                markColor = context.resources.getColor(R.color.white)
            }
            ProductType.PRODUCT_SUPER_LIKE -> {
                markColor = context.resources.getColor(R.color.white)
            }
            else -> {
                markColor = context.resources.getColor(R.color.white)
            }
        }
        return markColor
    }
}
