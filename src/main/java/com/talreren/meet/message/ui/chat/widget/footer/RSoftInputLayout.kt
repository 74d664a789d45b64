/*
 * Vertical layout whose last child is the panel under the input bar: showing sets that child's
 * height and makes it visible, and hiding makes it gone. Each change is reported at once to
 * animatorCallback as one update with fraction 1, then an end that is not cancelled.
 */
package com.talreren.meet.message.ui.chat.widget.footer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * 聊天页根布局：最后一个子View是输入栏下方的面板（表情、相册），由它打开与收起，并把变化告诉 animatorCallback
 */
class RSoftInputLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /** 面板打开 */
        const val INTENT_SHOW_EMOJI = 3
        /** 面板收起 */
        const val INTENT_HIDE_EMOJI = 4
    }

    var animatorCallback: AnimatorCallback? = null

    init {
        orientation = VERTICAL
    }

    /**
     * 打开面板，高度 height 像素
     */
    fun showEmojiLayout(height: Int) {
        val panel = panel() ?: return
        // The panel must already have layout params, as an inflated child does; reassigning them
        // applies the new height.
        panel.layoutParams = panel.layoutParams.apply { this.height = height }
        panel.visibility = View.VISIBLE
        changed(INTENT_SHOW_EMOJI, height)
    }

    fun hideEmojiLayout() {
        val panel = panel() ?: return
        // A second hide reports nothing; showing has no such guard and reports every call.
        if (panel.visibility == View.GONE) {
            return
        }
        panel.visibility = View.GONE
        changed(INTENT_HIDE_EMOJI, 0)
    }

    private fun panel(): View? = if (childCount == 0) null else getChildAt(childCount - 1)

    private fun changed(intentAction: Int, value: Int) {
        // The value returned by onUpdateAnimatorValue is ignored here.
        animatorCallback?.onUpdateAnimatorValue(intentAction, 1f, value)
        animatorCallback?.onAnimatorEnd(intentAction, false)
    }

    /**
     * 面板变化的回调：每一帧的值，以及结束
     */
    abstract class AnimatorCallback {
        open fun onUpdateAnimatorValue(intentAction: Int, animatedFraction: Float, animatedValue: Int): Int {
            return animatedValue
        }

        open fun onAnimatorEnd(intentAction: Int, cancel: Boolean) {
        }
    }
}
