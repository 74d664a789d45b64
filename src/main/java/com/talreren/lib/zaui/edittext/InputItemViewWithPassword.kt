/*
 * Adds a show/hide password toggle to the inherited input item. After the base initViews, it
 * inflates its own right-hand layout, swaps it in with replaceRightLayout and takes both ivRight
 * and the toggle icon from that layout. initListener then makes the toggle call
 * switchPasswordVisibility. That method flips isShowPassword, tells the optional listener, and
 * sets the matching icon and input type. setPasswordCleared forces the hidden state from outside
 * and also notifies the listener.
 */
package com.talreren.lib.zaui.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import com.talreren.lib.zaui.R

class InputItemViewWithPassword : InputItemView {

    private var mPasswordSwitchListener: InputItemPasswordVisibilitySwitchListener? = null

    private var ivRightShow: ImageView? = null

    /**
     * False means hidden. Both the toggle and setPasswordCleared change this flag together with
     * the icon and input type, so the three stay in step.
     */
    private var isShowPassword: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setPasswordCleared() {
        ivRightShow?.setImageResource(R.drawable.ic_input_item_password_close)
        setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD or EditorInfo.TYPE_CLASS_TEXT)
        isShowPassword = false
        // The listener is called even when the text was already hidden.
        mPasswordSwitchListener?.onSwitch(isShowPassword)
    }

    override fun initViews() {
        super.initViews()
        val view = LayoutInflater.from(context).inflate(R.layout.layout_input_view_with_passwrod_item, null)
        replaceRightLayout(view)
        // This points the inherited ivRight field at the icon inside the newly inflated layout.
        ivRight = view.findViewById<ImageView>(R.id.right_icon)
        ivRightShow = view.findViewById<ImageView>(R.id.right_show)
    }

    override fun initListener() {
        super.initListener()
        // ivRightShow is only set in initViews, so initViews has to run first; if ivRightShow is
        // still null, no click handler is attached.
        ivRightShow?.setOnClickListener {
            switchPasswordVisibility()
        }
    }

    private fun switchPasswordVisibility() {
        isShowPassword = !isShowPassword
        // The listener gets the new state before the icon and input type change.
        mPasswordSwitchListener?.onSwitch(isShowPassword)
        if (isShowPassword) {
            ivRightShow?.setImageResource(R.drawable.ic_input_item_password_open)
            setInputType(EditorInfo.TYPE_CLASS_TEXT)
        } else {
            ivRightShow?.setImageResource(R.drawable.ic_input_item_password_close)
            setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD or EditorInfo.TYPE_CLASS_TEXT)
        }

        // Changing the input type can move the caret, so it is put back at the end of contentText;
        // nothing is done when contentText is null.
        if (contentText != null) {
            setSelection(contentText?.length ?: 0)
        }
        addFocusable()
    }

    fun setPasswordVisibilitySwitchListener(listener: InputItemPasswordVisibilitySwitchListener?) {
        mPasswordSwitchListener = listener
    }

    interface InputItemPasswordVisibilitySwitchListener {
        fun onSwitch(isVisible: Boolean)
    }
}
