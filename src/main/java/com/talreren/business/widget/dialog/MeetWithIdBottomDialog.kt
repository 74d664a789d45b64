/*
 * Builds a bottom dialog of tappable text buttons from two parallel arrays, texts and view ids,
 * with a 1dp gray line between neighbours. Each tap dismisses the dialog and then forwards the
 * clicked view to one shared listener, which can tell the buttons apart by the view id. If either
 * array is missing or their lengths differ, no buttons are added.
 */
package com.talreren.business.widget.dialog

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.talreren.business.R
import com.talreren.common.utils.DensityUtils

import org.jetbrains.anko.textColor

open class MeetWithIdBottomDialog : BaseMeetBottomDialog() {

    companion object {
        fun newInstance(): MeetWithIdBottomDialog {

            return MeetWithIdBottomDialog()
        }
    }

    private var texts: Array<String>? = null
    private var ids: Array<Int>? = null
    private var mClickListener: View.OnClickListener? = null

    /**
     * The listener is only read when a button is tapped, so it can be set at any point before
     * that.
     */
    fun setClickListener(listener: View.OnClickListener): MeetWithIdBottomDialog {
        mClickListener = listener
        return this
    }

    fun setButtons(texts: Array<String>): MeetWithIdBottomDialog {
        this.texts = texts
        return this
    }

    fun setButtonIds(ids: Array<Int>): MeetWithIdBottomDialog {
        this.ids = ids
        return this
    }


    override fun initViewData() {
        super.initViewData()
        addButtons()
    }

    /**
     * texts[i] is paired with ids[i]; for example, three texts and three ids give three 48dp
     * buttons and two lines.
     */
    private fun addButtons() {
        val texts = texts ?: return
        val ids = ids ?: return
        if (texts.size != ids.size) {
            return
        }
        for (index in 0 until texts.size) {
            (view!!.findViewById(R.id.layout) as LinearLayout)
                    .addView(createButton(ids[index], texts[index]), ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(48f))
            // A line goes only between buttons, so n buttons get n-1 lines.
            if (index < texts.size - 1) {
                (view!!.findViewById(R.id.layout) as LinearLayout)
                        .addView(createLine(), ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(1f))
            }
        }
    }

    private fun createLine(): View {
        val tempView = View(context)
        tempView.setBackgroundColor(tempView.context.resources.getColor(R.color.color_f4f4f4))
        return tempView
    }

    private fun createButton(id: Int, txt: CharSequence): View {
        return TextView(context).apply {
            this.id = id
            setOnClickListener {
                // The dialog is dismissed first, and the listener still receives the clicked view
                // with its id.
                dismiss()
                mClickListener?.onClick(it)
            }
            text = txt
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textColor = context.resources.getColor(R.color.color_1A1A1A)
        }

    }

    /**
     * Clearing the reference means the dialog no longer holds the caller's listener after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mClickListener = null
    }
}
