/*
 * Adds spacing around items of a grid RecyclerView. Items on the outer edges get the configurable
 * outer values, which default to space, and inner sides get space / 2, so two neighbours together
 * leave a full space gap. Rows and columns are worked out from the adapter position and the span
 * count of a GridLayoutManager or StaggeredGridLayoutManager.
 */
package com.talreren.common.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridSpaceDecoration(private var space: Int) : RecyclerView.ItemDecoration() {
    private var outLeft: Int = space
    private var outTop: Int = space
    private var outRight: Int = space
    private var outBottom: Int = space

    /**
     * Each setter returns this, so calls can be chained after the constructor.
     */
    fun outLeft(outLeft: Int): GridSpaceDecoration {
        this.outLeft = outLeft
        return this
    }

    fun outTop(outTop: Int): GridSpaceDecoration {
        this.outTop = outTop
        return this
    }

    fun outRight(outRight: Int): GridSpaceDecoration {
        this.outRight = outRight
        return this
    }

    fun outBottom(outBottom: Int): GridSpaceDecoration {
        this.outBottom = outBottom
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        val spanCount = getSpanCount(parent)
        // With spanCount 3, position 4 is neither first (4 % 3 = 1) nor last (5 % 3 = 2), so both
        // sides get space / 2. With spanCount 1, an item is both first and last and gets outLeft
        // and outRight.
        if (isFirstColumn(itemPosition, spanCount)) {
            outRect.left = outLeft
            outRect.right = if (isLastColumn(itemPosition, spanCount)) outRight else space / 2
        } else if (isLastColumn(itemPosition, spanCount)) {
            outRect.left = space / 2
            outRect.right = outRight
        } else {
            outRect.left = space / 2
            outRect.right = space / 2
        }

        if (isFirstRow(itemPosition, spanCount)) {
            outRect.top = outTop
            outRect.bottom = if (isLastRow(itemPosition, spanCount, parent.adapter!!.itemCount)) outBottom else space / 2
        } else if (isLastRow(itemPosition, spanCount, parent.adapter!!.itemCount)) {
            outRect.top = space / 2
            outRect.bottom = outBottom
        } else {
            outRect.top = space / 2
            outRect.bottom = space / 2
        }
    }

    //是否是最后一行
    private fun isLastRow(pos: Int, spanCount: Int, childCount: Int): Boolean {
        // The last row holds childCount % spanCount items, or a full spanCount when that is zero.
        // 7 items in 3 columns leave only position 6 in it, and 6 items leave positions 3 to 5.
        val columnTIndex = childCount % spanCount
        var columnCount = columnTIndex
        if (columnCount == 0) {
            columnCount = spanCount
        }
        return pos >= childCount - columnCount
    }

    //是否是第一列
    private fun isFirstColumn(pos: Int, spanCount: Int): Boolean {
        return pos % spanCount == 0
    }

    //是否是最后一列
    private fun isLastColumn(pos: Int, spanCount: Int): Boolean {
        return (pos + 1) % spanCount == 0
    }


    //获取列数
    private fun getSpanCount(parent: RecyclerView): Int {
        val layoutManager = parent.layoutManager
        // Layout managers other than the two grid types yield -1.
        var spanCount = -1
        when (layoutManager) {
            is GridLayoutManager -> spanCount = layoutManager.spanCount
            is StaggeredGridLayoutManager -> spanCount = layoutManager.spanCount
        }
        return spanCount
    }

    //是否是第一行
    private fun isFirstRow(position: Int, spanCount: Int): Boolean {
        return position >= 0 && spanCount > position
    }
}
