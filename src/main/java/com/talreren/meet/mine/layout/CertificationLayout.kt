/*
 * Shows a certification row whose look depends on one flag. In the unverified state it shows a
 * prompt, bold text, an arrow and a pale rounded background. In the verified state it shows plain
 * white text, a stronger background and no arrow, and clicks on the inner root are turned off.
 * init inflates the layout and wires two separate click paths, and setContent and setRightArrow
 * both return this so calls can be chained.
 */
package com.talreren.meet.mine.layout

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.talreren.base.util.ViewsUtil
import com.talreren.common.utils.ext.getDpF
import com.talreren.mine.R

class CertificationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    OnClickConstraintLayout(context, attrs, defStyleAttr) {

    private var isAuth = false
    var certificationListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_item_certification, this)
        findViewById<TextView>(R.id.tv_certification).apply {
            paint.isFakeBoldText = true
        }
        // A click on the whole view goes through ViewsUtil.preventRepeatedClicks to
        // onClickListener inherited from OnClickConstraintLayout.
        ViewsUtil.preventRepeatedClicks(this) {
            onClickListener?.invoke(it)
        }
        findViewById<ConstraintLayout>(R.id.cl_root).apply {
            // The inner cl_root has its own listener; setContent disables cl_root once certified,
            // and a disabled view doesn't fire its click listener.
            ViewsUtil.preventRepeatedClicks(this) {
                certificationListener?.invoke()
            }
        }
    }


    fun setContent(isAuth: Boolean): CertificationLayout {
        this.isAuth = isAuth
        findViewById<ConstraintLayout>(R.id.cl_root).apply {
            isEnabled = !isAuth
        }
        // The arrow follows the state here, but a later setRightArrow call can override it.
        setRightArrow(!isAuth)
        findViewById<TextView>(R.id.certification_content).apply {
            if (!isAuth) {
                text = context?.getString(R.string.certification_your_photo)
                paint.isFakeBoldText = true
            } else {
                text = context?.getString(R.string.certification_success)
                paint.isFakeBoldText = false
            }
        }
        findViewById<TextView>(R.id.certification_content).apply {
            isAuth.let {
                setTextColor(
                    if (!it) {
                        ContextCompat.getColor(context, R.color.color_FF0E9376)
                    } else {
                        ContextCompat.getColor(context, R.color.white)
                    }
                )
            }
        }
        findViewById<ConstraintLayout>(R.id.cl_root).apply {
            val drawable = if (!isAuth) {
                val color = ContextCompat.getColor(context, R.color.color_2635E2BD)
                // Both gradient stops use the same color, so the result is a solid fill; a fresh
                // drawable is built on every call.
                GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(color, color)
                )
            } else {
                val color = ContextCompat.getColor(context, R.color.color_FF35E2BD)
                GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(color, color)
                )
            }
            val radius = 12.getDpF()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            // Eight values give an x and a y radius per corner in the order top-left, top-right,
            // bottom-right, bottom-left, so all four corners get the same rounding.
            drawable.cornerRadii = floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius
            )
            background = drawable
        }
        // Returning this allows chains such as setContent(true).setRightArrow(true).
        return this
    }

    fun setRightArrow(visible: Boolean): CertificationLayout {
        // GONE also frees the arrow's space in the layout, unlike INVISIBLE.
        findViewById<ImageView>(R.id.certification_arrow).apply {
            // When shown, the arrow is still hidden whenever this layout is hidden
            setVisibility(if (visible) VISIBLE else GONE)
        }
        return this
    }
}
