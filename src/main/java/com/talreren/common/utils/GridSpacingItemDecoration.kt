/*
 * Sets RecyclerView item offsets for grids: every item gets the inner start, end, top and bottom
 * spacing, and items on flagged grid edges get outer spacing instead. The chained setters return
 * this and are applied before the decoration is added, while getItemOffsets reads them on each
 * layout pass. Edge items are found from the adapter position and the span count, which comes from
 * setSpan or, if unset, from the parent's GridLayoutManager.
 */
package com.talreren.common.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration : RecyclerView.ItemDecoration() {

    //如何让recyclerview效果类似于gridview，实现四边都有相同间距可保证左右边距相同即可

    private var bottomSpace = 0
    private var topSpace = 0
    private var endSpace = 0
    private var startSpace = 0
    /**
     * -1 means unknown; getItemOffsets then takes the GridLayoutManager's span count once and
     * keeps it for every later call.
     */
    private var spanCount = -1

    private var outTopSpace = 0
    private var outStateSpace = 0
    private var outEndSpace = 0
    /**
     * Outer spacing applies only on edges whose flag is set; setOutTop, setOutStart and setOutEnd
     * do not set these flags, but setOutSpace sets all three.
     */
    private var showTop = false
    private var showStart = false
    private var showEnd = false

    /**
     * 垂直间距和水平间距
     *
     * @param verticalSpace
     * @param horizontalSpace
     */
    fun setSpace(verticalSpace: Int, horizontalSpace: Int): GridSpacingItemDecoration {
        startSpace = verticalSpace
        endSpace = verticalSpace
        topSpace = horizontalSpace
        bottomSpace = horizontalSpace
        return this
    }

    fun setSpace(
        startSpace: Int,
        endSpace: Int,
        topSpace: Int,
        bottomSpace: Int
    ): GridSpacingItemDecoration {
        this.startSpace = startSpace
        this.endSpace = endSpace
        this.topSpace = topSpace
        this.bottomSpace = bottomSpace
        return this
    }

    /**
     * 设置外边距
     *
     * @param startSpace
     * @param endSpace
     * @param topSpace
     */
    fun setOutSpace(
        startSpace: Int,
        endSpace: Int,
        topSpace: Int
    ): GridSpacingItemDecoration {
        outStateSpace = startSpace
        outEndSpace = endSpace
        outTopSpace = topSpace
        showStart()
        showEnd()
        showTop()
        return this
    }

    fun showTop(): GridSpacingItemDecoration {
        showTop = true
        return this
    }

    fun showStart(): GridSpacingItemDecoration {
        showStart = true
        return this
    }

    fun showEnd(): GridSpacingItemDecoration {
        showEnd = true
        return this
    }

    /**
     * 设置span
     *
     * @param span
     */
    fun setSpan(span: Int): GridSpacingItemDecoration {
        spanCount = span
        return this
    }

    fun setOutTop(outTop: Int): GridSpacingItemDecoration {
        outTopSpace = outTop
        return this
    }

    fun setOutStart(outStart: Int): GridSpacingItemDecoration {
        outStateSpace = outStart
        return this
    }

    fun setOutEnd(outEnd: Int): GridSpacingItemDecoration {
        outEndSpace = outEnd
        return this
    }

    public override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Inner spacing is the default for every item; the edge checks below replace single sides
        // only.
        outRect.left = startSpace
        outRect.right = endSpace
        outRect.bottom = bottomSpace
        outRect.top = topSpace
        val position = parent.getChildAdapterPosition(view)
        if (parent.layoutManager is GridLayoutManager) {
            if (spanCount == -1) {
                spanCount = (parent
                    .layoutManager as GridLayoutManager).spanCount
            }
        }
        // With no span count from setSpan or a GridLayoutManager, edges cannot be found and every
        // item keeps the inner spacing.
        if (spanCount == -1) return
        // Positions below spanCount form the first row; with spanCount 3, positions 0 to 2 get
        // outTopSpace on top.
        if (showTop && position < spanCount) {
            outRect.top = outTopSpace
        }
        // position % spanCount is the column: with spanCount 3, positions 3, 4 and 5 are columns
        // 0, 1 and 2, so only 3 gets outer start spacing.
        if (showStart && position % spanCount == 0) {
            outRect.left = outStateSpace
        }
        // The last column is where column + 1 equals spanCount; in a one-column grid every item is
        // both first and last column.
        if (showEnd && (position % spanCount + 1) == spanCount) {
            outRect.right = outEndSpace
        }
    }

    companion object {
        /**
         * 清除分割线
         *
         * @param rec
         */
        @JvmStatic
        fun clearItemDecoration(rec: RecyclerView?) {
            if (rec == null || rec.itemDecorationCount == 0) {
                return
            }
            val count = rec.itemDecorationCount
            // Removing index 0 count times clears every decoration, as each removal shifts the
            // remaining ones down.
            for (i in 1..count) {
                rec.removeItemDecorationAt(0)
            }
        }
    }
}
