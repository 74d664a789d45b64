/*
 * Two-button dialog built on the za_system_dialog layout. initView looks up the title, content,
 * background and both buttons, chainable setters fill in text, colours and background, and taps
 * are routed through onClick. Text and listeners can be set any time after construction, because
 * the views are bound by then. Listeners should be set before show, because clearOnDetach hooks
 * only the wrappers present at that call.
 */
package com.talreren.lib.zaui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.talreren.lib.zaui.R

/**
 * Two-button dialog. Caller listeners are held through DetachableClickListener so they are
 * released when the dialog window detaches after its Activity is destroyed.
 */
class ZaSystemDialog : ZaBaseDialog, View.OnClickListener
{
    // This is assigned only in the constructor bodies, after the base constructor has already run
    // initView; setters that read it with !! rely on it being set by then.
    private var mActivity: Activity? = null
    // These stay null if the layout lacks the matching id, and then the setters for that view do
    // nothing.
    private var systemDialogBg: ConstraintLayout? = null
    private var mTitle: TextView? = null
    private var mContent: TextView? = null
    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null
    // A fresh wrapper replaces this on each non-null set; passing null keeps the previous wrapper.
    private var mNegativeButtonClickListener: DetachableClickListener? = null
    private var mPositiveButtonClickListener: DetachableClickListener? = null

    constructor(context: Activity) : super(context)
    {
        mActivity = context
    }

    constructor(context: Activity, themeResId: Int) : super(context, themeResId)
    {
        mActivity = context
    }

    override fun getLayoutResId(): Int
    {
        return R.layout.za_system_dialog
    }

    override fun initView()
    {
        systemDialogBg = findViewById(R.id.system_bg)
        mTitle = findViewById(R.id.title)
        mContent = findViewById(R.id.content)
        positiveButton = findViewById(R.id.positive_button)
        negativeButton = findViewById(R.id.negative_button)
        // Both buttons share this class's onClick, which tells them apart by view id.
        negativeButton?.setOnClickListener(this)
        positiveButton?.setOnClickListener(this)
    }

    fun setCanceledTouchOutside(isTouchOutsideCancel: Boolean): ZaSystemDialog
    {
        setCanceledOnTouchOutside(isTouchOutsideCancel)
        return this
    }

    fun setCancelableDialog(isCancel: Boolean): ZaSystemDialog
    {
        setCancelable(isCancel)
        return this
    }

    fun setNegativeButtonClickListener(listener: DialogInterface.OnClickListener?): ZaSystemDialog
    {
        listener?.let {
            mNegativeButtonClickListener = DetachableClickListener.wrap(it)
        }
        return this
    }

    fun setPositiveButtonClickListener(listener: DialogInterface.OnClickListener?): ZaSystemDialog
    {
        listener?.let {
            mPositiveButtonClickListener = DetachableClickListener.wrap(it)
        }
        return this
    }

    override fun onClick(v: View)
    {
        when (v.id)
        {
            R.id.positive_button -> {
                // The positive listener is called with which = 0, and the dialog stays open unless
                // that listener dismisses it; with no listener, the tap does nothing.
                mPositiveButtonClickListener?.onClick(this, 0)
            }
            R.id.negative_button -> {
                // DetachableClickListener.onClick returns Unit, so the elvis branch runs only when
                // no negative listener was set: then the tap dismisses the dialog, otherwise the
                // listener decides.
                mNegativeButtonClickListener?.onClick(this, 0) ?: dismiss()
            }
        }
    }

    fun setTitleText(charSequence: CharSequence?): ZaSystemDialog
    {
        mTitle?.text = charSequence
        return this
    }

    fun setTitleText(resId: Int): ZaSystemDialog
    {
        mTitle?.setText(resId)
        return this
    }

    fun setTitleTextColor(color: String?): ZaSystemDialog
    {
        // Color.parseColor takes strings like "#FF0000" and throws IllegalArgumentException for
        // text it cannot parse, so a bad colour string fails here rather than being ignored.
        mTitle?.setTextColor(Color.parseColor(color))
        return this
    }

    fun setTitleTextColor(resId: Int): ZaSystemDialog
    {
        // The colour resource is resolved against the Activity; mActivity!! throws if this runs
        // before the constructor body has stored it.
        mTitle?.setTextColor(ContextCompat.getColor(mActivity!!, resId))
        return this
    }

    fun setContentText(charSequence: CharSequence?): ZaSystemDialog
    {
        mContent?.text = charSequence
        return this
    }

    fun setContentText(resId: Int): ZaSystemDialog
    {
        mContent?.setText(resId)
        return this
    }

    fun setContentTextColor(color: String?): ZaSystemDialog
    {
        mContent?.setTextColor(Color.parseColor(color))
        return this
    }

    fun setContentTextColor(resId: Int): ZaSystemDialog
    {
        mContent?.setTextColor(ContextCompat.getColor(mActivity!!, resId))
        return this
    }

    fun setPositiveButtonText(charSequence: CharSequence?): ZaSystemDialog
    {
        positiveButton?.text = charSequence
        return this
    }

    fun setPositiveButtonText(resId: Int): ZaSystemDialog
    {
        positiveButton?.setText(resId)
        return this
    }

    fun setPositiveButtonTextColor(color: String?): ZaSystemDialog
    {
        positiveButton?.setTextColor(Color.parseColor(color))
        return this
    }

    fun setPositiveButtonTextColor(resId: Int): ZaSystemDialog
    {
        // Unlike the title and content variants, this one silently skips when mActivity is null
        // instead of throwing.
        if (positiveButton != null && mActivity != null)
        {
            positiveButton!!.setTextColor(ContextCompat.getColor(mActivity!!, resId))
        }
        return this
    }

    fun setNegativeButtonText(charSequence: CharSequence?): ZaSystemDialog
    {
        negativeButton?.text = charSequence
        return this
    }

    fun setNegativeButtonText(resId: Int): ZaSystemDialog
    {
        negativeButton?.setText(resId)
        return this
    }

    fun setNegativeButtonTextColor(color: String?): ZaSystemDialog
    {
        negativeButton?.setTextColor(Color.parseColor(color))
        return this
    }

    fun setNegativeButtonTextColor(resId: Int): ZaSystemDialog
    {
        if (negativeButton != null && mActivity != null)
        {
            negativeButton!!.setTextColor(ContextCompat.getColor(mActivity!!, resId))
        }
        return this
    }

    fun setSystemDialogBg(resId: Int): ZaSystemDialog
    {
        systemDialogBg?.setBackgroundResource(resId)
        return this
    }

    override fun clearOnDetach()
    {
        // Passing this lets each wrapper's detach hook check isValidContext, so the callers are
        // kept while the Activity lives and the dialog can be shown again; a listener set after
        // show is not hooked until the next show.
        mNegativeButtonClickListener?.clearOnDetach(this)
        mPositiveButtonClickListener?.clearOnDetach(this)
    }

}
