/*
 * Wraps AppCompatEditText with small helpers. They set a single length limit, make the view
 * focusable and request focus, and map the class's own type codes to an input type or to password
 * masking. A reflective cursor setter catches and prints every failure.
 */
package com.talreren.lib.zaui.edittext

import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText

/**
 * @description 封装的editText
 *
 */
class ZAEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 通过反射设置editText的光标颜色
     *
     * @param drawableRes
     */
    private fun setEditTextCursor(drawableRes: Int) {
        try {
            // This reads the private TextView field by reflection. If the field is missing or
            // cannot be accessed, the exception is printed and the cursor stays unchanged.
            val f = TextView::class.java!!.getDeclaredField("mCursorDrawableRes")
            f.setAccessible(true)
            f.set(this, drawableRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置最大字符
     * @param maxSize
     */
    fun setMaxLength(maxSize: Int) {
        // Replaces all existing filters with this one length filter.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxSize))
    }

    /**
     * 获取光标
     */
    fun addFocusable() {
        // Both focus flags are set before requestFocus, because requestFocus does not give focus
        // to a view that cannot be focused.
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
    }

    /**
     * edit类型
     */
    fun setEditTextType(type: Int) {
        // TYPE_DEFAULT leaves inputType alone and only masks the text and resets the typeface. Any
        // code that is not listed changes nothing.
        when (type) {
            TYPE_DEFAULT -> {
                typeface = Typeface.DEFAULT
                transformationMethod = PasswordTransformationMethod()
            }
            TYPE_TEXT_VARIATION_EMAIL_ADDRESS -> inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
            TYPE_CLASS_TEXT -> inputType = InputType.TYPE_CLASS_TEXT
            TYPE_CLASS_NUMBER -> inputType = InputType.TYPE_CLASS_NUMBER
        }
    }

    companion object {

        /**
         * These are this class's own codes for setEditTextType, not Android InputType values.
         */
        const val TYPE_DEFAULT = 2

        const val TYPE_TEXT_VARIATION_EMAIL_ADDRESS = 4

        const val TYPE_CLASS_TEXT = 3

        const val TYPE_CLASS_NUMBER = 1
    }
}
