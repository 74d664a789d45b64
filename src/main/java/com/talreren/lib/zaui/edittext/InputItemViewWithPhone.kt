/*
 * Shows a phone number as groups of 3-4-4 digits separated by spaces while the user types. The
 * TextWatcher rewrites the field after every edit through insertSpace. getRealEditContent and
 * getRealEditText remove the spaces again, so callers get the plain digits.
 */
package com.talreren.lib.zaui.edittext

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet

class InputItemViewWithPhone : InputItemView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initListener() {
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                insertSpace(s.toString())
            }
        })
        super.initListener()
    }

    /**
     * Removes every space, including ones the user typed. For example, "138 1234 5678" becomes
     * "13812345678".
     */
    override fun getRealEditContent(s: String): String {
        return s.replace(ADD_STRING, "")
    }

    /**
     * 按 3-4-4 的格式给手机号插入空格
     * @param realText
     */
    private fun insertSpace(realText: String?) {
        // Empty text is left as it is.
        if (TextUtils.isEmpty(realText))
            return
        // Existing spaces are removed first and then regrouped. For example, "1381234" has 7
        // characters and becomes "138 1234". Text of 12 or more characters falls through to the
        // else branch and is cut to 11 characters, so "138123456789" becomes "138 1234 5678".
        val realPhone = realText?.replace(ADD_STRING, "") ?: EMPTY_STRING
        val index = realPhone.length
        var realMobileStr = EMPTY_STRING
        when {
            index <= 3 -> realMobileStr = realPhone.substring(0, index)
            index <= 7 -> realMobileStr = realPhone.substring(0, 3) + ADD_STRING + realPhone.substring(3, index)
            index <= 11 -> realMobileStr =
                realPhone.substring(0, 3) + ADD_STRING + realPhone.substring(3, 7) + ADD_STRING + realPhone.substring(
                    7,
                    index
                )
            else -> realMobileStr =
                realPhone.substring(0, 3) + ADD_STRING + realPhone.substring(3, 7) + ADD_STRING + realPhone.substring(7,
                    11
                )
        }
        // setText fires afterTextChanged again. On that second pass the text already matches, so
        // this check ends the loop. The caret is then moved to the end.
        if (realText != realMobileStr) {
            editText?.setText(realMobileStr)
            editText?.setSelection(realMobileStr.length)
        }
    }

    fun setEditTextEnable(enable: Boolean) {
        editText?.isEnabled = enable
    }

    fun getRealEditText(): String {
        return getRealEditContent(editText?.text.toString())
    }

    companion object {
        private const val ADD_STRING = " "
        private const val EMPTY_STRING = ""
    }
}
