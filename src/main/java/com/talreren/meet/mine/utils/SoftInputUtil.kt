/*
 * Hides the soft keyboard of the window a given view belongs to; a null view or a missing input
 * service leaves everything as it is.
 */
package com.talreren.meet.mine.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘
 */
object SoftInputUtil {

    /**
     * 收起 view 所在窗口的软键盘
     */
    @JvmStatic
    fun hideSoftInput(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
