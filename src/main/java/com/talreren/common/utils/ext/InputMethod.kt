package com.talreren.common.utils.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import org.jetbrains.anko.inputMethodManager

/**
 * Toggle edit text focused input method state
 */
fun Context.toggleSoftInput() {
    // HIDE_NOT_ALWAYS lets the toggle hide a keyboard unless it was shown with SHOW_FORCED.
    inputMethodManager.toggleSoftInput(
        0,
        InputMethodManager.HIDE_NOT_ALWAYS
    )
}

/**
 * Show edit text focused input method
 */
fun View.showSoftInput(): Boolean = context.inputMethodManager.showSoftInput(
    this,
    InputMethodManager.SHOW_FORCED
)

/**
 * Returns false when no view in the activity holds focus.
 */
fun Activity.showSoftInput(): Boolean = currentFocus?.showSoftInput() ?: false


/**
 * Hide edit text focused input method
 */
fun View.hideSoftInput(): Boolean = context.inputMethodManager.hideSoftInputFromWindow(windowToken, 0)

fun Activity.hideSoftInput(): Boolean = currentFocus?.hideSoftInput() ?: false

fun Context.isActive(): Boolean = inputMethodManager.isActive()
