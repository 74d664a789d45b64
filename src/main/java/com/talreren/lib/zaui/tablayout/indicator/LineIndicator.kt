/*
 * Works out where a line indicator for a tab strip is drawn as the user pages between tabs.
 * onPageScrolled stores the current tab index and how far the scroll has moved toward the next
 * tab. calculateIndicatorRect reads that state and sets only the left and right edges of a reused
 * rectangle, either for a fixed width centred in each tab or for the width of the tab's title
 * text, and can stretch the line toward the next tab before it shrinks. drawIndicatorRect turns
 * those edges into layout coordinates using padding, margins and the layout's indicator style.
 * Each call returns the same rectangle object, which the next call overwrites.
 */
package com.talreren.lib.zaui.tablayout.indicator

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import com.talreren.lib.zaui.tablayout.ZTabLayout
import com.talreren.lib.zaui.tablayout.tab.AbsTabItemView
import com.talreren.lib.zaui.tablayout.utils.ZLogUtil
import java.util.ArrayList

class LineIndicator(builder: Builder) :
    IndicatorInterface {
    // 选项卡间的变化移动动画，若该值为true，indicator会随着位移延伸，达到中心位置后再补齐，反之亦然
    private var zIndicatorScrollScale: Boolean = builder.zIndicatorScrollScale
    /**
     * Half of the free space beside the title inside a tab. It is set again at the start of every
     * equal-title calculation, so no value carries over between calls.
     */
    private var margin = 0f
    // indicator的二维坐标（left，top，right，bottom）
    private var indicatorRect: Rect =
        Rect()
    // indicator显示长度依据其title字数等宽，若该值为true,则indicator只会在Label的rect区域绘制
    private var zIndicatorEqualTitle: Boolean = builder.zIndicatorEqualTitle
    // 计算出indicator的二维坐标
    private var boundRect: Rect =
        Rect()
    /**
     * Index and scroll fraction stored by onPageScrolled, where 0 means on this tab and 1 means on
     * the next one. Every rectangle calculation reads these, so onPageScrolled must run before it
     * for the line to follow the current page.
     */
    private var mCurrentTabPosition = 0
    private var mCurrentPositionOffset = 0f
    /**
     * Used only to measure title widths; its text size is overwritten before each measurement.
     */
    private val mTextPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // indicator的宽高
    private var zIndicatorWidth: Int = builder.zIndicatorWidth
    /**
     * Read only by indicator style 0; style 1 takes its height from the margins instead.
     */
    private var zIndicatorHeight: Int = builder.zIndicatorHeight
    // indicator相对于Layout坐标(LEFT TOP RIGHT BOTTOM)的位移
    private var zIndicatorMarginLeft: Int = builder.zIndicatorMarginLeft
    private var zIndicatorMarginTop: Int = builder.zIndicatorMarginTop
    private var zIndicatorMarginRight: Int = builder.zIndicatorMarginRight
    private var zIndicatorMarginBottom: Int = builder.zIndicatorMarginBottom
    // indicator的圆角
    private var zIndicatorCornerRadius: Int = builder.zIndicatorCornerRadius
    // indicator颜色的渐变方向、起始颜色、结束颜色。
    private var zColorOrientation: Int = builder.zColorOrientation
    private var zIndicatorStartColor: Int = builder.zIndicatorStartColor
    private var zIndicatorEndColor: Int = builder.zIndicatorEndColor


    /**
     * Stores the values and does nothing else: positionOffsetPixels is ignored, and nothing is
     * recomputed until calculateIndicatorRect runs.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        mCurrentTabPosition = position
        mCurrentPositionOffset = positionOffset
    }

    override fun calculateIndicatorRect(
        textPaint: TextPaint,
        tabItemList: java.util.ArrayList<AbsTabItemView>
    ): Rect {
        // A positive fixed width takes priority over the equal-title flag. With width 0 and the
        // flag off, the rectangle from the last calculation comes back unchanged, or all zeros if
        // none has run.
        return if (zIndicatorWidth > 0) { //优先检查固定宽度
            // 第一种，indicator的长度固定
            handleExactlyIndicatorLength(tabItemList)
        } else if (zIndicatorEqualTitle) {
            // 第二种，indicator的长度与labelView的标题内容等宽。
            handleIndicatorLengthEqualLabelRect(textPaint, tabItemList)
        } else {
            // 其余情况直接返回当前的indicatorRect
            indicatorRect
        }
    }

    override fun drawIndicatorRect(
        zTabLayout: ZTabLayout,
        indicatorRect: Rect
    ): Rect {
        var left = 0
        var top = 0
        var right = 0
        var bottom = 0
        // Only the left and right edges of the input are read; the vertical edges come from the
        // layout height and the margins.
        when (zTabLayout.indicatorStyle) {
            //默认在LABELVIEW底部
            0 -> {
                // The left and right margins widen the line outward. For example, paddingLeft 16,
                // edges 40..60 and both margins 4 give left 52 and right 80.
                left = zTabLayout.paddingLeft + indicatorRect.left - zIndicatorMarginLeft
                top = zTabLayout.height - zIndicatorHeight - zIndicatorMarginBottom
                right = zTabLayout.paddingLeft + indicatorRect.right + zIndicatorMarginRight
                bottom = zTabLayout.height - zIndicatorMarginBottom
            }
            // Runs from the top margin to the bottom margin and ignores zIndicatorHeight.
            1 -> {  //labelview中
                left = zTabLayout.paddingLeft + indicatorRect.left - zIndicatorMarginLeft
                top = zIndicatorMarginTop
                right = zTabLayout.paddingLeft + indicatorRect.right + zIndicatorMarginRight
                bottom = zTabLayout.height - zIndicatorMarginBottom
            }
            else -> {
            }
        }
        // Any other style leaves all four edges at 0, which gives an empty rectangle.
        boundRect.left = left
        boundRect.top = top
        boundRect.right = right
        boundRect.bottom = bottom
        return boundRect
    }


    /**
     * indicator的长度与titleView内容的宽一致
     *
     * @param currentTextPaint 当前字体
     * @param tabItemList      带处理的tabItem数据
     * @return 返回indicatorRect
     */
    private fun handleIndicatorLengthEqualLabelRect(
        currentTextPaint: TextPaint,
        tabItemList: java.util.ArrayList<AbsTabItemView>
    ): Rect {
        // Both lookups throw if the list is empty or the stored position is past its end, so the
        // position must stay inside the list.
        val labelView: AbsTabItemView = tabItemList[mCurrentTabPosition]
        val count = tabItemList.size
        var start = labelView.left
        var end = labelView.right
        val textView = tabItemList[mCurrentTabPosition].titleView
        // The current title is measured at its own text size, but the next title below is measured
        // at the size of the paint passed in.
        mTextPaint.textSize = textView.textSize
        val textWidth = mTextPaint.measureText(textView.text.toString())
        ZLogUtil.log("===textWidth:$textWidth")
        // For example, a tab spanning 0..100 with a 40-pixel title gives margin 30, so at rest the
        // line covers 30..70.
        margin = ((end - start - textWidth) / 2)
        if (zIndicatorScrollScale) { // indicator会随着手指的滑动距离与positionOffset实时变化
            var indicatorLeft = start + margin
            var indicatorRight = end - margin
            // The edges move only when a next tab exists; on the last tab the line stays on its
            // own title.
            if (count - 1 > mCurrentTabPosition && mCurrentTabPosition >= 0) {
                val nextView = tabItemList[mCurrentTabPosition + 1]
                val nextTextView = nextView.titleView
                mTextPaint.textSize = currentTextPaint.textSize
                val rtextWidth = mTextPaint.measureText(nextTextView.text.toString())
                val rMargin = ((nextView.right - nextView.left - rtextWidth) / 2)
                // Example: current tab 0..100 with text 40 (margin 30), next tab 100..220 with
                // text 60 (rMargin 30). At offset 0.25 the right edge is 120·0.5 + 30 + 40 = 130,
                // and at 0.5 it reaches 190, the right end of the next title.
                if (mCurrentPositionOffset <= 0.5) {
                    // 前半段右边界向下一个标题延伸
                    indicatorRight = (margin + rMargin + rtextWidth) * 2 * mCurrentPositionOffset + indicatorLeft + (labelView.width - margin * 2)
                } else {
                    // 后半段左边界向下一个标题靠拢
                    indicatorLeft += (margin + rMargin + (labelView.width - margin * 2)) * 2 * (mCurrentPositionOffset - 0.5f)
                    // In the second half the right edge is held on the next title while the left
                    // edge catches up. Same example: at 0.75 the left edge is 30 + 100·0.5 = 80,
                    // and at 1 it is 130, the start of the next title, assuming the two tabs
                    // touch.
                    indicatorRight = nextView.right - rMargin
                }
            }
            // toInt truncates toward zero, so fractional edges lose their fraction.
            indicatorRect.left = indicatorLeft.toInt()
            indicatorRect.right = indicatorRight.toInt()
        } else {
            // 标准滑动，indicator滑动的位移是两个TabItem之间的距离。不会随着手指滑动的位移实时变化
            if (count - 1 > mCurrentTabPosition && mCurrentTabPosition >= 0) {
                val nextView = tabItemList[mCurrentTabPosition + 1]
                // Both tab edges slide in a straight line toward the next tab's edges. Same
                // example at offset 0.5: start 50, end 160.
                start = (start + (nextView.left - start) * mCurrentPositionOffset).toInt()
                end = (end + mCurrentPositionOffset * (nextView.right - end)).toInt()
                val nextTextView = nextView.titleView
                mTextPaint.textSize = currentTextPaint.textSize
                val rtextWidth = mTextPaint.measureText(nextTextView.text.toString())
                ZLogUtil.log("===textWidth:$rtextWidth")
                // The margin moves toward half the free space the next title would leave in the
                // interpolated span: 30 + 0.5·((110 − 60)/2 − 30) = 27.5, giving edges 77..132. At
                // offset 1 the edges match the next title exactly.
                margin += mCurrentPositionOffset * ((end - start - rtextWidth) / 2 - margin)
            }
            indicatorRect.left = (start + margin).toInt()
            indicatorRect.right = (end - margin).toInt()
        }
        return indicatorRect
    }

    /**
     * indicator的显示长度以及在labelView内的左右边距，依赖于xml布局文件参数或默认参数
     *
     * @param tabItemList 待处理的tabItem数据
     * @return 返回indicatorRect
     */
    private fun handleExactlyIndicatorLength(tabItemList: java.util.ArrayList<AbsTabItemView>): Rect {
        val count = tabItemList.size
        var indicatorLeft: Float
        var indicatorRight: Float
        val currentView: AbsTabItemView = tabItemList[mCurrentTabPosition]
        // Integer division centres the line. For example, a tab 0..100 with width 20 gives 40..60.
        indicatorLeft = (currentView.left + (currentView.width - zIndicatorWidth) / 2).toFloat()
        indicatorRight = indicatorLeft + zIndicatorWidth
        if (zIndicatorScrollScale) {
            // indicator会根据手指的滑动方向，跟随手指的滑动距离实时变化。这里要处理的麻烦的情况有：
            // 1、indicator的左右边界都在向右移动时
            // 2、indicator的左边界在扩展，右边界在靠近时
            // 3、indicator的左右边界都在向左移动时
            // 4、indicator的左边界在靠近，右边界在扩展时
            if (mCurrentPositionOffset <= 0.5) {
                // 针对两个TabItem之间的情况
                if (count - 1 > mCurrentTabPosition && mCurrentTabPosition >= 0) {
                    val nextView = tabItemList[mCurrentTabPosition + 1]
                    // The first half holds the left edge and stretches the right edge across twice
                    // the fraction of the distance between the two tab centres. For tabs 0..100
                    // and 100..200 that distance is 100, so offset 0.25 gives right 110, and 0.5
                    // gives 160, the right edge of the centred line in the next tab.
                    indicatorRight = (indicatorLeft + zIndicatorWidth
                            + mCurrentPositionOffset * (currentView.width / 2 + nextView.width / 2) * 2)
                }
            } else {
                if (count - 1 > mCurrentTabPosition && mCurrentTabPosition >= 0) {
                    val nextView = tabItemList[mCurrentTabPosition + 1]
                    // The second half pulls the left edge across the same doubled distance while
                    // the right edge stays in the next tab. At 0.75 the left edge is 90, and at 1
                    // it is 140, so the line is width 20 again.
                    indicatorLeft = (indicatorLeft
                            + (mCurrentPositionOffset - 0.5f) * (currentView.width / 2 + nextView.width / 2) * 2)
                    indicatorRight = (nextView.right - (nextView.width - zIndicatorWidth) / 2)
                        .toFloat()
                }
            }
            indicatorRect.left = indicatorLeft.toInt()
            indicatorRect.right = indicatorRight.toInt()
        } else {
            // 标准效果，indicator会根据手指的滑动距离两个TabItem之间的距离平移
            if (count - 1 > mCurrentTabPosition && mCurrentTabPosition >= 0) {
                val nextView = tabItemList[mCurrentTabPosition + 1]
                // The line keeps its length and slides by the fraction of the distance between the
                // centres. For example, offset 0.3 moves 40..60 to 70..90.
                indicatorLeft = (indicatorLeft
                        + mCurrentPositionOffset * (currentView.width / 2 + nextView.width / 2))
            }
            indicatorRect.left = indicatorLeft.toInt()
            // The right edge comes from the already truncated left edge, so the width is always
            // exactly zIndicatorWidth.
            indicatorRect.right = (indicatorRect.left + zIndicatorWidth)
        }
        return indicatorRect
    }

    /**
     * ZIndicator的属性实体
     */
    class Builder constructor() {
        /**
         * With these defaults a built indicator uses equal-title mode, height 0, no margins and
         * black for both colours.
         */
        var zIndicatorEqualTitle: Boolean = true
            private set
        var zIndicatorStartColor: Int = Color.BLACK
            private set
        var zIndicatorEndColor: Int = Color.BLACK
            private set
        var zIndicatorScrollScale: Boolean = false
            private set
        var zIndicatorWidth: Int = 0
            private set
        var zIndicatorHeight: Int = 0
            private set
        var zIndicatorMarginLeft: Int = 0
            private set
        var zIndicatorMarginTop: Int = 0
            private set
        var zIndicatorMarginRight: Int = 0
            private set
        var zIndicatorMarginBottom: Int = 0
            private set
        var zIndicatorCornerRadius: Int = 0
            private set
        var zColorOrientation: Int = 0
            private set

        /**
         * Copies every setting from an existing indicator so it can be adjusted and built again;
         * the scroll state is not copied.
         */
        constructor(lineIndicator: LineIndicator) : this() {
            zIndicatorEqualTitle = lineIndicator.zIndicatorEqualTitle
            zIndicatorScrollScale = lineIndicator.zIndicatorScrollScale
            zIndicatorWidth = lineIndicator.zIndicatorWidth
            zIndicatorHeight = lineIndicator.zIndicatorHeight
            zIndicatorMarginLeft = lineIndicator.zIndicatorMarginLeft
            zIndicatorMarginTop = lineIndicator.zIndicatorMarginTop
            zIndicatorMarginRight = lineIndicator.zIndicatorMarginRight
            zIndicatorMarginBottom = lineIndicator.zIndicatorMarginBottom
            zIndicatorCornerRadius = lineIndicator.zIndicatorCornerRadius
            zColorOrientation = lineIndicator.zColorOrientation
            zIndicatorStartColor = lineIndicator.zIndicatorStartColor
            zIndicatorEndColor = lineIndicator.zIndicatorEndColor
        }

        /**
         * Each setter stores one value and returns this same builder so calls can be chained.
         */
        fun indicatorEqualTitle(indicatorEqualTitle: Boolean): Builder {
            zIndicatorEqualTitle = indicatorEqualTitle
            return this
        }

        fun indicatorScrollScale(indicatorScrollScale: Boolean): Builder {
            zIndicatorScrollScale = indicatorScrollScale
            return this
        }

        fun indicatorWidth(indicatorWidth: Int): Builder {
            zIndicatorWidth = indicatorWidth
            return this
        }

        fun indicatorHeight(indicatorHeight: Int): Builder {
            zIndicatorHeight = indicatorHeight
            return this
        }

        fun indicatorMarginLeft(indicatorMarginLeft: Int): Builder {
            zIndicatorMarginLeft = indicatorMarginLeft
            return this
        }

        fun indicatorMarginTop(indicatorMarginTop: Int): Builder {
            zIndicatorMarginTop = indicatorMarginTop
            return this
        }

        fun indicatorMarginRight(indicatorMarginRight: Int): Builder {
            zIndicatorMarginRight = indicatorMarginRight
            return this
        }

        fun indicatorMarginBottom(indicatorMarginBottom: Int): Builder {
            zIndicatorMarginBottom = indicatorMarginBottom
            return this

        }

        fun indicatorCornerRadius(indicatorCornerRadius: Int): Builder {
            zIndicatorCornerRadius = indicatorCornerRadius
            return this
        }

        fun colorOrientation(colorOrientation: Int): Builder {
            zColorOrientation = colorOrientation
            return this
        }

        fun indicatorStartColor(indicatorStartColor: Int): Builder {
            zIndicatorStartColor = indicatorStartColor
            return this
        }

        fun zIndicatorEndColor(indicatorEndColor: Int): Builder {
            zIndicatorEndColor = indicatorEndColor
            return this
        }

        /**
         * The indicator reads the builder's values once when it is created, so later builder calls
         * do not change it.
         */
        fun build(): LineIndicator {
            return LineIndicator(this)
        }
    }

}
