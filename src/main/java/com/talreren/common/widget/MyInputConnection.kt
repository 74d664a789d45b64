/*
 * Wraps an input connection so that a commit which RegexUtil.isNumber accepts and which is longer
 * than one character is reported as a paste before being passed on to the target unchanged.
 */
package com.talreren.common.widget

import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

import com.talreren.common.utils.RegexUtil

class MyInputConnection(target: InputConnection?, mutable: Boolean, var editTextOperateCallback: OnEditTextOperateCallback?)
    : InputConnectionWrapper(target, mutable) {
    override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
        // 一次提交多位数字时按粘贴处理
        if (RegexUtil.isNumber(text)) {
            if ((text?.length ?: 0) > 1) {
                editTextOperateCallback?.onPaste()
            }
        }
        return super.commitText(text, newCursorPosition)
    }
}
