/*
 * Converts dp and sp values to pixels using the system display metrics; the Int-returning forms
 * round to the nearest pixel.
 */
package com.talreren.common.utils.ext

import android.content.res.Resources
import android.util.TypedValue

inline val Float.dpF: Float get() = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

/**
 * Adding 0.5 before truncating rounds, so 2.6 px becomes 3 and 2.4 becomes 2.
 */
inline val Float.dp: Int get() = (dpF + 0.5F).toInt()

inline val Float.spF: Float  get() = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics)

inline val Float.sp: Int get() = (spF + 0.5F).toInt()

inline val Int.dpF: Float get() = this.toFloat().dpF

inline val Int.dp: Int get() = this.toFloat().dp

inline val Int.spF: Float get() = this.toFloat().spF

inline val Int.sp: Int get() = this.toFloat().sp
