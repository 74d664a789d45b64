/*
 * Shows a bottom sheet for filtering daily recommendations by age range. The range is picked on a
 * two-thumb seek bar, and its current min and max are written into a label. The layout and theme
 * come from overrides. init bolds the title and the age label. bindListener defers its setup to
 * the seek bar's queue, builds thumb bitmaps with getBitmap, and installs them together with the
 * change listener and the bubble size. The remaining hooks are empty.
 */
package com.talreren.recommend.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.talreren.base.frame.fragment.BaseBottomDialogFragment
import com.talreren.common.widget.seekbar.BubbleThumbRangeSeekBar
import com.talreren.common.widget.seekbar.callback.OnRangeSeekBarChangeListener
import com.talreren.recommend.R

/**
 *@desc    每日推荐的筛选弹窗
 */
class RecommendFilterBottomDialog : BaseBottomDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = RecommendFilterBottomDialog()
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_recommend_filter
    }

    override fun findViews() {
    }

    override fun init() {
        view!!.findViewById<TextView>(R.id.title)
            .paint.isFakeBoldText = true
        view!!.findViewById<TextView>(R.id.ageRangeTextView)
            .paint.isFakeBoldText = true
    }

    override fun bindListener() {

        // Posting queues the block on the bar's UI thread, so it runs after the current pass. The
        // two bitmaps are built once and shared by the left and right thumbs.
        view!!.findViewById<BubbleThumbRangeSeekBar>(R.id.rangeSeekBar).post {
            val thumbNormalBitmap = getBitmap(R.drawable.bg_age_range_normal)
            val thumbPressBitmap = getBitmap(R.drawable.bg_age_range_press)
            view!!.findViewById<BubbleThumbRangeSeekBar>(R.id.rangeSeekBar).apply {
                // 滑动监听
                setOnRangeSeekBarChangeListener(object : OnRangeSeekBarChangeListener {
                    // Runs on each change with the current bounds. For example, 20 and 30 become
                    // the string arguments "20" and "30" of the age_range format.
                    override fun valueChanged(minValue: Number, maxValue: Number) {
                        // 显示当前选择的年龄范围
                        this@RecommendFilterBottomDialog.view!!.findViewById<TextView>(R.id.ageRangeTextView)
                            .text =
                            getString(R.string.age_range, minValue!!.toString(), maxValue!!.toString())
                    }
                })
                // 设置bubble的宽高
                bubbleHeight = resources.getDimension(R.dimen.dimen_64dp)
                // Both bubble sides use the same 64dp dimension; getDimension returns it in pixels
                // as a float.
                bubbleWith = resources.getDimension(R.dimen.dimen_64dp)
                // 设置左右的Thumb
                setLeftThumbBitmap(thumbNormalBitmap)
                    .setLeftThumbHighlightBitmap(thumbPressBitmap)
                    .setRightThumbBitmap(thumbNormalBitmap)
                    .setRightThumbHighlightBitmap(thumbPressBitmap)
                    .apply()
            }
        }
    }

    override fun initViewData() {
    }

    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialogTheme
    }

    /**
     * 返回与Drawable固有尺寸相同的bitmap对象
     *
     * @param drawableResID Drawable的文件ID
     * @return Bitmap 位图
     */
    fun getBitmap(@DrawableRes drawableResID: Int): Bitmap {
        // The fragment must be attached, since context!! throws otherwise. createBitmap throws if
        // the intrinsic width or height is not positive, as with a drawable that has no intrinsic
        // size.
        val drawable = ContextCompat.getDrawable(context!!, drawableResID) as Drawable
        val canvas = Canvas()
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        canvas.setBitmap(bitmap)
        // Without explicit bounds the drawable keeps its default empty rect and draws nothing.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return bitmap
    }
}
