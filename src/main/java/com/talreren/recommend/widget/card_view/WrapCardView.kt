/*
 * A FrameLayout that passes each ACTION_DOWN to its CardViewListener and takes over the gesture
 * from its children once a move is mostly horizontal.
 */
package com.talreren.recommend.widget.card_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

open class WrapCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mLastX: Float = 0.toFloat()
    private var mLastY: Float = 0.toFloat()
    private val targetProportion = 1.6f
    private var listener: CardViewListener? = null

    fun setCardListener(listener: CardViewListener?) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        var intercept = false

        when (event.action) {
            // The down goes to the listener before any child handles it, so the drag origin is
            // recorded even when the gesture later moves from a child to this view.
            MotionEvent.ACTION_DOWN -> listener?.updateActionDown(event)

            MotionEvent.ACTION_MOVE -> {
                val xMoveDistance = Math.abs(x - mLastX)
                val yMoveDistance = Math.abs(y - mLastY)

                // 水平移动明显大于垂直移动时拦截
                if (xMoveDistance / (if (yMoveDistance == 0f) 0.1f else yMoveDistance) >= targetProportion) {
                    intercept = true
                }
            }
        }

        // Updated on every event, so the ratio compares consecutive events, not the distance from
        // the down point.
        mLastX = x
        mLastY = y

        super.onInterceptTouchEvent(event)
        return intercept
    }


}
