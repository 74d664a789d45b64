@file:JvmName("DpExt")

package com.talreren.common.utils.ext

/**
 * dp to px, rounded to the nearest pixel (same as [dp]), e.g. `44.getDp()`.
 */
fun Int.getDp(): Int = this.dp

/**
 * dp to px, unrounded (same as [dpF]), e.g. `12.getDpF()`.
 */
fun Int.getDpF(): Float = this.dpF

/**
 * dp to px, rounded to the nearest pixel, e.g. `getDp(16)`.
 */
@JvmName("dp2px")
fun getDp(value: Int): Int = value.dp
