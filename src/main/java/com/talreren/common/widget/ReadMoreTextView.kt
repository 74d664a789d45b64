package com.talreren.common.widget

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that folds a text longer than showMaxLine lines: it shows the first lines, an
 * ellipsis and the fold text as a tip (tipSize sp, tipColor). With tipClickable a tap on the tip
 * unfolds the whole text.
 */
class ReadMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var showMaxLine = Int.MAX_VALUE
    var tipClickable = false
    var tipSize = 14
    var tipColor = Color.GRAY

    private var foldText = ""
    private var fullText: CharSequence? = null
    private var expanded = false
    // Set while this view replaces its own text, so the replacement is not taken as a new text.
    private var settingOwnText = false

    fun setFoldText(text: String) {
        foldText = text
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (!settingOwnText) {
            fullText = text
            expanded = false
        }
        super.setText(text, type)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layout = layout ?: return
        if (expanded || lineCount <= showMaxLine) return
        setOwnText(foldedText(layout))
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun setOwnText(text: CharSequence?) {
        settingOwnText = true
        setText(text)
        settingOwnText = false
    }

    /**
     * The full text cut inside line showMaxLine so that the ellipsis and the tip still fit on it.
     */
    private fun foldedText(layout: Layout): CharSequence {
        val full = fullText ?: ""
        val tip = SpannableString(foldText)
        tip.setSpan(ForegroundColorSpan(tipColor), 0, tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tip.setSpan(AbsoluteSizeSpan(tipSize, true), 0, tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (tipClickable) {
            tip.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    expanded = true
                    setOwnText(fullText)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = tipColor
                }
            }, 0, tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            movementMethod = LinkMovementMethod.getInstance()
        }
        val lineStart = layout.getLineStart(showMaxLine - 1)
        var end = layout.getLineEnd(showMaxLine - 1).coerceAtMost(full.length)
        val tipPaint = TextPaint(paint).apply { textSize = tipSize * resources.displayMetrics.scaledDensity }
        val room = layout.width - paint.measureText(ELLIPSIS) - tipPaint.measureText(foldText)
        while (end > lineStart && (full[end - 1] == '\n' || paint.measureText(full, lineStart, end) > room)) {
            end--
        }
        return SpannableStringBuilder(full, 0, end).append(ELLIPSIS).append(tip)
    }

    companion object {
        private const val ELLIPSIS = "…"
    }
}
