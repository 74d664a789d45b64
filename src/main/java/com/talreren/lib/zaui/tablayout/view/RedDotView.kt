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

    private var strokeColor = Color.TRANSPARENT
    private var strokeWidth = 0

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        // A corner radius larger than any badge makes both the dot and the count pill fully round.
        background = GradientDrawable().apply {
            setColor(Color.RED)
            cornerRadius = 1000f
        }
    }

    /** Recolours the round badge instead of replacing it with a square colour. */
    override fun setBackgroundColor(color: Int) {
        (background as? GradientDrawable)?.setColor(color) ?: super.setBackgroundColor(color)
    }

    /** The ring drawn around the badge (RedDotUtils). */
    fun setStrokeColor(color: Int) {
        strokeColor = color
        (background as? GradientDrawable)?.setStroke(strokeWidth, strokeColor)
    }

    fun setStrokeWidth(width: Int) {
        strokeWidth = width
        (background as? GradientDrawable)?.setStroke(strokeWidth, strokeColor)
    }
}
