/*
 * Contract for tab indicators. ZTabLayout forwards each page scroll, then on each draw takes a
 * rect from calculateIndicatorRect, where null keeps the last rect, and paints the bounds
 * drawIndicatorRect returns.
 */
package com.talreren.lib.zaui.tablayout.indicator

import android.graphics.Rect
import android.text.TextPaint

import com.talreren.lib.zaui.tablayout.ZTabLayout
import com.talreren.lib.zaui.tablayout.tab.AbsTabItemView

import java.util.ArrayList

interface IndicatorInterface {

    fun calculateIndicatorRect(textPaint: TextPaint, tabItemList: ArrayList<AbsTabItemView>): Rect?

    fun drawIndicatorRect(zTabLayout: ZTabLayout, indicatorRect: Rect): Rect

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

}
