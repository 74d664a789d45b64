/*
 * Base for fullscreen-themed dialogs tied to an Activity. Construction inflates the subclass
 * layout, sizes the window and calls initView. show and dismiss run only while that Activity is
 * not destroyed, and they report to an optional ZaDialogListener. Each show call also runs the
 * subclass clearOnDetach hook.
 */
package com.talreren.lib.zaui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import com.talreren.lib.zaui.R

/**
 * Description ：基础Dialog
 */

abstract class ZaBaseDialog @JvmOverloads constructor(
        private val mContext: Activity,
        themeResId: Int = R.style.ZAUI_CommonDialog_Fullscreen) : Dialog(mContext, themeResId)
{
    private lateinit var mContentView : View
    private var zaDialogListener: ZaDialogListener? = null

    /**
     * This runs inside the Dialog constructor, so getLayoutResId and initView execute before any
     * subclass constructor body, and fields a subclass assigns there are still unset.
     */
    init
    {
        initData()
    }

    /**
     * About the layoutId from getLayoutResId().
     * And Init all view from initView().
     */
    private fun initData()
    {
        mContentView = layoutInflater.inflate(getLayoutResId(), null, false)
        setContentView(mContentView)

        val window = window
        if (window != null)
        {
            // These are applied after setContentView; by default the width fills the screen and
            // the height wraps the layout.
            val windowlp = window.attributes
            windowlp.width = overrideWidth()
            windowlp.height = overrideHeight()
            window.attributes = windowlp
        }
        initView()
    }

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    override fun show()
    {
        try
        {
            if (isValidContext())
            {
                super.show()
                if (zaDialogListener != null)
                {
                    zaDialogListener!!.onDialogShow()
                }
            }
            // This is called even when the Activity is destroyed and super.show is skipped; any
            // exception here or in super.show is printed, not thrown.
            clearOnDetach()
        } catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    override fun dismiss()
    {
        // Both the dismiss and the onDialogDismiss callback are skipped once the Activity is
        // destroyed, and unlike show this path has no try/catch.
        if (isValidContext())
        {
            super.dismiss()
            if (zaDialogListener != null)
            {
                zaDialogListener!!.onDialogDismiss()
            }
        }
    }

    override fun isShowing(): Boolean
    {
        return super.isShowing()
    }

    open fun overrideWidth(): Int
    {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    open fun overrideHeight(): Int
    {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun setZADialogListener(listener: ZaDialogListener)
    {
        zaDialogListener = listener
    }

    /**
     * 解除回调监听
     */
    abstract fun clearOnDetach()

    /**
     * 解决Activity关闭异常导致的Crash
     */
    open fun isValidContext(): Boolean
    {
        return !mContext.isDestroyed
    }

    fun setWindowAnimations(styleResId: Int): ZaBaseDialog
    {
        window?.setWindowAnimations(styleResId)
        return this
    }

    /**
     * dialog的监听
     */
    interface ZaDialogListener
    {
        // Both callbacks default to empty bodies, so an implementation may override only one of
        // them.
        fun onDialogShow()
        {}
        fun onDialogDismiss()
        {}
    }
}
