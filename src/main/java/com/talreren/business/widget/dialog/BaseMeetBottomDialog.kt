/*
 * A bottom-sheet dialog base with an optional orange header and an optional cancel button,
 * configured through chained setters that only store fields. initViewData reads those fields to
 * show the header, titles and cancel button. onStart makes the sheet container transparent, and
 * onDismiss repaints the header background white. The dismiss listener is called from onDestroy
 * rather than onDismiss.
 */
package com.talreren.business.widget.dialog

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talreren.base.frame.fragment.BaseBottomDialogFragment
import com.talreren.base.util.StringUtils
import com.talreren.business.R

/**
 *  多人约会 底部弹窗通用基类
 */
open class BaseMeetBottomDialog : BaseBottomDialogFragment() {
    override fun init() {
    }

    /**
     * Called after super.onDestroy, so it runs when the fragment is destroyed, not at the moment
     * of dismissal.
     */
    private var dismissListener : (()-> Unit)? = null

    private var cancelBtnClickListener : View.OnClickListener? = null

    private var isShowCancelBtn = false //默认不显示取消按钮

    /**
     * An empty title leaves whatever text the layout already holds.
     */
    private var primaryTitle = ""

    private var secondaryTitle = ""

    private var isHideHeader = false //默认不隐藏头部的标题文字


    override fun getLayoutResId(): Int = R.layout.select_photo_dialog_layout

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                // design_bottom_sheet is the Material bottom-sheet container, so clearing its
                // background shows only the layout's own shape.
                val mBehavior = findViewById<View?>(R.id.design_bottom_sheet)
                //设置背景透明
                mBehavior?.setBackgroundResource(android.R.color.transparent)
            }
        }
    }

    override fun findViews() {
    }

    override fun initViewData() {
        if(!isHideHeader){
            view!!.findViewById<View>(R.id.header_layout).visibility =
                View.VISIBLE
            view!!.findViewById<TextView>(R.id.primary_title).apply {
                this.paint.isFakeBoldText = true
            }
            (view!!.findViewById<View>(R.id.header_layout)
                .background as GradientDrawable).apply {
                // The header's background must be a GradientDrawable, or this cast throws.
                setColor(resources.getColor(R.color.color_ff8000))
            }

            // Only non-empty titles overwrite the text views.
            if(!StringUtils.isEmpty(primaryTitle))
                view!!.findViewById<TextView>(R.id.primary_title).text = primaryTitle
            if(!StringUtils.isEmpty(secondaryTitle))
                view!!.findViewById<TextView>(R.id.secondary_title).text = secondaryTitle
        }

        // When the flag is false, the divider and cancel button keep the visibility set in the
        // layout.
        if(isShowCancelBtn){
            view!!.findViewById<View>(R.id.divider).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.cancel_btn).apply {
                visibility = View.VISIBLE
            }
        }
    }

    override fun bindListener() {
        // The custom listener runs first, then the dialog closes, so a listener cannot keep it
        // open.
        view!!.findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            cancelBtnClickListener?.onClick(it)
            dismissAllowingStateLoss()
        }
        view!!.findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }



    /**
     * Each setter returns this as BaseMeetBottomDialog, so a chain on a subclass ends with the
     * base type.
     */
    fun showCancelBtn():BaseMeetBottomDialog{
        isShowCancelBtn = true
        return this
    }

    fun setCancelBtnClickListener(listener: View.OnClickListener):BaseMeetBottomDialog{
        cancelBtnClickListener = listener
        return this
    }

    fun hideHeader():BaseMeetBottomDialog{
        isHideHeader = true
        return this
    }

    fun setPrimaryTitle(title: String):BaseMeetBottomDialog{
        this.primaryTitle = title
        return this
    }

    fun setSecondaryTitle(title: String):BaseMeetBottomDialog{
        this.secondaryTitle = title
        return this
    }

    fun setDismissListener(dismissListener : () -> Unit):BaseMeetBottomDialog{
        this.dismissListener = dismissListener
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissListener?.invoke()
    }

    override fun getTheme(): Int = R.style.CustomBottomSheetDialogTheme

    /**
     * Uses view!!, so it throws if the view is already gone when dismissed; the white reset
     * happens before super.onDismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        (view!!.findViewById<View>(R.id.header_layout)
            .background as GradientDrawable).apply {
            setColor(resources.getColor(R.color.color_ffffff))
        }
        super.onDismiss(dialog)
    }
}
