// Stand-in for com.opensource.svgaplayer.SVGAImageView (SVGAPlayer animation library, not served by any registry).
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Plain ImageView that keeps the player settings; it renders no frames.
 */
open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    enum class FillMode {
        Backward,
        Forward,
    }

    /** Number of plays; 0 or less means endless. */
    var loops = 0

    var clearsAfterStop = true

    var fillMode: FillMode = FillMode.Forward

    fun startAnimation() {
        (drawable as? SVGADrawable)?.cleared = false
    }

    fun stopAnimation() {
        if (clearsAfterStop) {
            (drawable as? SVGADrawable)?.cleared = true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }
}
