/*
 * An EditText that reports cut, copy and paste to an optional OnEditTextOperateCallback. Reports
 * come from the context menu and, through MyInputConnection, from input-method commits of several
 * digits. The callback is handed over when the input connection is created, so set it before that
 * for IME commits to reach it.
 */
package com.talreren.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.appcompat.widget.AppCompatEditText

class CopyCutPasteCallbackEditText : AppCompatEditText {
    private var mEditTextOperateCallback: OnEditTextOperateCallback? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The callback fires before super performs the operation, so it runs while the text is still
     * unchanged, and the menu result is returned as is.
     */
    override fun onTextContextMenuItem(id: Int): Boolean { // 判断是复制，粘贴还是剪切等操作
        when (id) {
            android.R.id.cut -> mEditTextOperateCallback?.onCut()
            android.R.id.copy -> mEditTextOperateCallback?.onCopy()
            android.R.id.paste -> mEditTextOperateCallback?.onPaste()
        }
        return super.onTextContextMenuItem(id)
    }

    fun setOnEditTextOperateCallback(editTextOperateCallback: OnEditTextOperateCallback?) {
        mEditTextOperateCallback = editTextOperateCallback
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? { //处理输入法一次提交多位数字的情况
        return MyInputConnection(super.onCreateInputConnection(outAttrs), false, mEditTextOperateCallback)
    }

}
