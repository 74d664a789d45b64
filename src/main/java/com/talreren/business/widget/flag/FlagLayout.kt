package com.talreren.business.widget.flag

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.talreren.common.utils.ext.getDp

/**
 * A row of small flags (short texts such as a user's tags), left to right. setData keeps the
 * texts; show() puts them on screen.
 */
class FlagLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var flags: List<String>? = null

    fun setData(flags: List<String>?): FlagLayout {
        this.flags = flags
        return this
    }

    /**
     * Replaces the shown flags with those of the last setData; none shows an empty row.
     */
    fun show() {
        removeAllViews()
        flags?.forEach { flag ->
            addView(TextView(context).apply {
                text = flag
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                setTextColor(Color.WHITE)
                setBackgroundColor(0x66000000)
                setPadding(getDp(4), getDp(1), getDp(4), getDp(1))
            }, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginEnd = getDp(4)
            })
        }
    }
}
