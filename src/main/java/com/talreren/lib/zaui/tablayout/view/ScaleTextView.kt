package com.talreren.lib.zaui.tablayout.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A tab title that, in scale mode, draws its text centred with the paint its tab hands over while
 * pages scroll, so colour and size change gradually; otherwise it draws as a plain TextView.
 */
class ScaleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    /** Set by the tab on every scroll frame; until then the text draws as usual. */
    var mPaint: TextPaint? = null

    private var scale = false

    fun setMScale(scale: Boolean) {
        this.scale = scale
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val paint = mPaint
        if (!scale || paint == null) {
            super.onDraw(canvas)
            return
        }
        val fm = paint.fontMetrics
        val baseline = height / 2f - (fm.ascent + fm.descent) / 2f
        canvas.drawText(text.toString(), width / 2f, baseline, paint)
    }
}
