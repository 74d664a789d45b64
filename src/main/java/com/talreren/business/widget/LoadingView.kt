/*
 * Shows a loading overlay inside a parent view: it inflates its layout into itself, sets a
 * background and caption, then asks SvgaPlayManager for the asset animation and plays it in the
 * callback. The companion finds the overlay again by a fixed view id. showLoading reuses the
 * overlay it finds, or creates and adds a new one. hideLoading hides the overlay and removes it,
 * so the next show builds a fresh one.
 */
package com.talreren.business.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.talreren.business.R
import com.talreren.business.utils.SvgaPlayManager

class LoadingView @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {


    init {
        // Passing true attaches the inflated layout to this FrameLayout, so its views are children
        // of this view and findViewById on this reaches them.
        LayoutInflater.from(context).inflate(R.layout.loading_layout, this,true)
    }

    fun playAnimation(text:String?, @ColorInt bgColor:Int, @DrawableRes bgResId:Int = 0){

        findViewById<ConstraintLayout>(R.id.loading_root_view).apply {
            // A positive resource id wins over the color, so the default of 0 falls back to
            // bgColor.
            if (bgResId > 0) this.setBackgroundResource(bgResId)
            else this.setBackgroundColor(bgColor)
        }

        findViewById<TextView>(R.id.loading_text_tv).text = text
        // Background and caption are set at once, but sizing and playback happen only when the
        // callback's onSuccess runs.
        SvgaPlayManager.instance
            .showAssetSvga("loading.svga",object :SvgaPlayManager.DecorateSvgaCallback{
                override fun onSuccess(drawable: SVGADrawable, width: Int, height: Int) {
                    findViewById<SVGAImageView>(R.id.super_like_svga_view).apply {
                        // Reassigning layoutParams makes the view re-measure at the animation's
                        // own width and height rather than the layout's size.
                        layoutParams = layoutParams.apply {
                            this.width = width
                            this.height = height
                        }
                    }

                    findViewById<SVGAImageView>(R.id.super_like_svga_view).setImageDrawable(drawable)
                    findViewById<SVGAImageView>(R.id.super_like_svga_view).startAnimation()
                }
            })
    }



    companion object {

        /**
         * Tags the overlay so both show and hide can find it among the parent's views.
         */
        private const val loading_id = 354185
        @JvmStatic
        fun showLoading(parent: ViewGroup,
                        params: ViewGroup.LayoutParams,
                        text: String? = "正在加载中...",
                        @ColorInt bgColor: Int = Color.WHITE,
                        @DrawableRes bgResId: Int = 0) {
            // When an overlay is found, params is ignored and only visibility and the animation
            // are reapplied.
            var loading = parent.findViewById<LoadingView?>(loading_id)
            if (loading == null) {
                loading = LoadingView(parent.context)
                loading.id = loading_id
                parent.addView(loading, params)
            } else {
                loading.visibility = View.VISIBLE
            }
            loading.playAnimation(text,bgColor,bgResId)
        }

        @JvmStatic
        fun showLoading(parent: ViewGroup,
                        text: String? = "正在加载中..",
                        @ColorInt bgColor: Int = Color.WHITE,
                        @DrawableRes bgResId: Int = 0) {

            // MATCH_PARENT in both directions makes the overlay cover the whole parent.
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            showLoading(parent, layoutParams, text, bgColor, bgResId)
        }

        @JvmStatic
        fun hideLoading(parent: ViewGroup) {
            val loading = parent.findViewById<LoadingView?>(loading_id)
            if(loading!=null){
                // Removing the view means a later show builds and inflates a new overlay.
                loading.visibility = View.GONE
                parent.removeView(loading)
            }
        }
    }
}
