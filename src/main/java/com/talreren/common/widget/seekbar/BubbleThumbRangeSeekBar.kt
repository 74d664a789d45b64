/*
 * Two-thumb range picker over whole numbers from min_value to max_value (defaults 0 and 100), kept
 * so selectedMin never exceeds selectedMax. Values map linearly onto a track inset from each
 * padded edge by half the larger of bubbleWith and the left thumb's width; valueToX and xToValue
 * convert both ways. A touch picks a thumb, and each move turns x into a value, clamps it against
 * the other thumb, redraws and tells the listener. Bitmaps and bubble sizes must be set before
 * apply(), which remeasures with them and reports the current range.
 */
package com.talreren.common.widget.seekbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.talreren.common.R
import com.talreren.common.widget.seekbar.callback.OnRangeSeekBarChangeListener

/**
 * A seek bar with two thumbs that choose a range of whole numbers between min_value and
 * max_value. The thumb being dragged is drawn with its highlight bitmap at the bubble size.
 * The thumb bitmaps are set with the chained setters; apply() lays the bar out again with them.
 */
class BubbleThumbRangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Size the pressed thumb is drawn at; it also feeds the track inset and the measured height. 0
     * means the bitmap's own size is used.
     */
    var bubbleHeight = 0f
    var bubbleWith = 0f

    private val minValue: Int
    private val maxValue: Int
    private var selectedMin: Int
    private var selectedMax: Int
    // -1 none, 0 the left thumb, 1 the right thumb
    private var pressedThumb = -1
    private var listener: OnRangeSeekBarChangeListener? = null

    private var leftThumb: Bitmap? = null
    private var leftThumbHighlight: Bitmap? = null
    private var rightThumb: Bitmap? = null
    private var rightThumbHighlight: Bitmap? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbRect = RectF()

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleThumbRangeSeekBar)
        minValue = typedArray.getInt(R.styleable.BubbleThumbRangeSeekBar_min_value, 0)
        maxValue = typedArray.getInt(R.styleable.BubbleThumbRangeSeekBar_max_value, 100)
        typedArray.recycle()
        selectedMin = minValue
        selectedMax = maxValue
        paint.strokeCap = Paint.Cap.ROUND
        // Stroke width of 4dp in pixels, e.g. 12px at density 3; the round cap rounds both line
        // ends.
        paint.strokeWidth = 4 * resources.displayMetrics.density
    }

    fun setOnRangeSeekBarChangeListener(listener: OnRangeSeekBarChangeListener) {
        this.listener = listener
    }

    fun setLeftThumbBitmap(bitmap: Bitmap): BubbleThumbRangeSeekBar {
        leftThumb = bitmap
        return this
    }

    fun setLeftThumbHighlightBitmap(bitmap: Bitmap): BubbleThumbRangeSeekBar {
        leftThumbHighlight = bitmap
        return this
    }

    fun setRightThumbBitmap(bitmap: Bitmap): BubbleThumbRangeSeekBar {
        rightThumb = bitmap
        return this
    }

    fun setRightThumbHighlightBitmap(bitmap: Bitmap): BubbleThumbRangeSeekBar {
        rightThumbHighlight = bitmap
        return this
    }

    /**
     * The listener hears the range here even when nothing moved.
     */
    fun apply() {
        requestLayout()
        invalidate()
        listener?.valueChanged(selectedMin, selectedMax)
    }

    /**
     * Only the left thumb's width counts, and it is 0 until that bitmap is set.
     */
    private fun thumbSize(): Float = (leftThumb?.width ?: 0).toFloat()

    /**
     * E.g. paddingLeft 10, bubbleWith 40, thumb 30: the track starts at 10 + 40/2 = 30, so a thumb
     * centred there stays clear of the padding.
     */
    private fun trackStart(): Float = paddingLeft + bubbleWith.coerceAtLeast(thumbSize()) / 2

    private fun trackEnd(): Float = width - paddingRight - bubbleWith.coerceAtLeast(thumbSize()) / 2

    /**
     * Linear map: a track of 30..330 with range 0..100 puts value 25 at 30 + 300 * 25 / 100 = 105.
     */
    private fun valueToX(value: Int): Float =
        trackStart() + (trackEnd() - trackStart()) * (value - minValue) / (maxValue - minValue)

    private fun xToValue(x: Float): Int {
        // Clamped so a drag past either end gives minValue or maxValue; x = 106 on that track
        // gives 76/300 ≈ 0.253, which rounds to 25.
        val ratio = ((x - trackStart()) / (trackEnd() - trackStart())).coerceIn(0f, 1f)
        return minValue + Math.round(ratio * (maxValue - minValue))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val thumbHeight = (leftThumb?.height ?: 0).toFloat()
        // Tall enough for the bubble or the thumb, whichever is taller; resolveSize lets the
        // parent's spec fix or cap it.
        val height = paddingTop + paddingBottom + bubbleHeight.coerceAtLeast(thumbHeight).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val minX = valueToX(selectedMin)
        val maxX = valueToX(selectedMax)
        paint.color = Color.LTGRAY
        canvas.drawLine(trackStart(), centerY, trackEnd(), centerY, paint)
        paint.color = Color.parseColor("#FF8000")
        canvas.drawLine(minX, centerY, maxX, centerY, paint)
        // The pressed thumb draws its highlight bitmap, stretched to the bubble size.
        drawThumb(canvas, minX, centerY, if (pressedThumb == 0) leftThumbHighlight else leftThumb, pressedThumb == 0)
        drawThumb(canvas, maxX, centerY, if (pressedThumb == 1) rightThumbHighlight else rightThumb, pressedThumb == 1)
    }

    private fun drawThumb(canvas: Canvas, x: Float, centerY: Float, bitmap: Bitmap?, asBubble: Boolean) {
        // A thumb with no bitmap set is not drawn.
        bitmap ?: return
        val w = if (asBubble && bubbleWith > 0) bubbleWith else bitmap.width.toFloat()
        val h = if (asBubble && bubbleHeight > 0) bubbleHeight else bitmap.height.toFloat()
        thumbRect.set(x - w / 2, centerY - h / 2, x + w / 2, centerY + h / 2)
        canvas.drawBitmap(bitmap, null, thumbRect, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The nearer thumb is taken; on a tie the right one, or the left one when both are
                // at the maximum, so two thumbs together can still be pulled apart.
                val toMin = Math.abs(event.x - valueToX(selectedMin))
                val toMax = Math.abs(event.x - valueToX(selectedMax))
                pressedThumb = if (toMin < toMax || (toMin == toMax && selectedMax == maxValue)) 0 else 1
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                moveThumb(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveThumb(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The thumb goes back to its normal bitmap; the listener is not told on release.
                pressedThumb = -1
                invalidate()
            }
        }
        // Consumes every event so the later moves and the up keep coming here.
        return true
    }

    private fun moveThumb(x: Float) {
        val value = xToValue(x)
        if (pressedThumb == 0) {
            // The left thumb stops at the right one: with selectedMax at 40, a value of 55 becomes
            // 40.
            selectedMin = value.coerceAtMost(selectedMax)
        } else {
            selectedMax = value.coerceAtLeast(selectedMin)
        }
        invalidate()
        listener?.valueChanged(selectedMin, selectedMax)
    }
}
