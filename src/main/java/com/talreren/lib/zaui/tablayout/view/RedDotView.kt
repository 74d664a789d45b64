package com.talreren.lib.zaui.tablayout.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * The red badge of a tab: a count on a red pill, or a plain red dot when it has no text
 * (DotUtil.showDot sets which).
 */
class RedDotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    /** The count last shown; 0 or less is a plain dot. */
    var num: Int = 0

    /**
     * Offsets in dp from the title or icon, stored so the dot can be placed again when the title
     * changes size.
     */
    var rightMargin: Float = 0f
    var topMargin: Float = 0f

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        // A corner radius larger than any badge makes both the dot and the count pill fully round.
        background = GradientDrawable().apply {
            setColor(Color.RED)
            cornerRadius = 1000f
        }
    }
}
