package com.talreren.lib.zaui.tablayout.ext

import android.util.TypedValue
import android.view.View

/**
 * dp to px with the view's display metrics, rounded to the nearest pixel.
 */
fun View.dp2px(dp: Float): Int =
    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics) + 0.5f).toInt()

/**
 * The same as [View.dp2px], for callers that hold the view outside of it.
 */
@JvmName("dp2pxOf")
fun dp2px(view: View, dp: Float): Int = view.dp2px(dp)

/**
 * sp to px with the view's display metrics (follows the font scale), rounded to the nearest pixel.
 */
fun View.sp2px(sp: Float): Int =
    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics) + 0.5f).toInt()
