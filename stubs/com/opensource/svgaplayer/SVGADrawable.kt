// Stand-in for com.opensource.svgaplayer.SVGADrawable (SVGAPlayer animation library, not served by any registry).
package com.opensource.svgaplayer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Holds an animation for SVGAImageView. The stand-in renders no frames, so it draws nothing.
 */
class SVGADrawable(val videoItem: SVGAVideoEntity) : Drawable() {

    /** Set by SVGAImageView when it stops with clearsAfterStop. */
    var cleared = true
        set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    override fun draw(canvas: Canvas) {
        // No frame renderer in the stand-in.
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Suppress("OverridingDeprecatedMember")
    override fun getOpacity(): Int = PixelFormat.TRANSPARENT
}
