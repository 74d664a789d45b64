/*
 * Four single-character EditText boxes form a verification code entry. Typing one character moves
 * focus to the next box, and a delete key press clears the current box and moves focus back. When
 * the fourth box receives a character, the four texts are joined into messageCode and passed to
 * the listener set through addInputListener. resetCode clears the boxes and returns focus to the
 * first one.
 */
package com.talreren.login.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout

import com.talreren.meet.login.R

import kotlinx.android.synthetic.main.layout_single_message_code.view.*

/**
 * Desc: 验证码输入布局
 */
class SingleMessageCodeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // Set only when the fourth box completes; resetCode uses its non-empty state to decide whether
    // to clear the boxes.
    private var messageCode: String = ""// 验证码
    // Stays null until addInputListener is called; a completion before that is dropped by the safe
    // call.
    private var mListener: MessageCodeListener? = null

    init {
        // Inflation must come before bindListener, because the synthetic et_code_ references
        // resolve to children of this inflated layout.
        LayoutInflater.from(context).inflate(R.layout.layout_single_message_code, this)
        bindListener()
    }

    private fun bindListener() {
        et_code_1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Only a length of exactly one advances focus. For example, typing "7" gives
                // length 1 and focus jumps to box 2; clearing the box to length 0 leaves focus
                // where it is.
                if (editable?.length == 1) {
                    getFocus(et_code_2)
                }
            }
        })
        // Box 1 has no previous box, so delete only clears it. Returning false lets the EditText
        // still handle the key itself.
        et_code_1.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Acting only on ACTION_DOWN makes one press clear once rather than also reacting
                // to ACTION_UP.
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    et_code_1.text = null
                }
            }
            false
        }
        et_code_2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable?.length == 1) {
                    getFocus(et_code_3)
                }
            }

        })
        et_code_2.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    // Focus moves back before box 2 is cleared; the clear fires box 2's watcher
                    // with length 0, which does not move focus.
                    getFocus(et_code_1)
                    et_code_2.text = null
                }
            }
            false
        }
        et_code_3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable?.length == 1) {
                    getFocus(et_code_4)
                }
            }

        })
        et_code_3.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    getFocus(et_code_2)
                    et_code_3.text = null
                }
            }
            false
        }
        et_code_4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable?.length == 1) {
                    // Joins whatever the four boxes hold, so an empty earlier box gives a shorter
                    // result: "1", "", "3", "4" yields "134".
                    messageCode = et_code_1.text.toString() + et_code_2.text.toString() + et_code_3.text.toString() + editable.toString()
                    // Fires every time box 4 reaches length 1, so deleting and retyping the last
                    // digit reports the code again.
                    mListener?.onInputComplete(messageCode)
                }
            }

        })
        et_code_4.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    getFocus(et_code_3)
                    et_code_4.text = null
                }
            }
            false
        }
    }

    /** 清空验证码 */
    fun resetCode() {
        // The boxes are cleared only when a completed code is stored; partial input with an empty
        // messageCode is left as it is, but focus still returns to box 1.
        if (messageCode.isNotEmpty()) {
            messageCode = ""
            et_code_1.text = null
            et_code_2.text = null
            et_code_3.text = null
            et_code_4.text = null
        }
        getFocus(et_code_1)
    }

    /** 获取焦点 */
    private fun getFocus(v: EditText) {
        // Focusable is set before requestFocus, because requestFocus has no effect on a view that
        // is not focusable.
        v.isSelected = true
        v.isFocusable = true
        v.requestFocus()
    }

    /** 添加验证码输入完成之后的监听 */
    fun addInputListener(listener: MessageCodeListener) {
        // Keeps a single listener; a later call replaces the earlier one.
        mListener = listener
    }

    /**
     * 验证码输入完成的监听接口
     */
    interface MessageCodeListener {
        /** 验证码输入完成后的回调 */
        fun onInputComplete(code: String)
    }
}
