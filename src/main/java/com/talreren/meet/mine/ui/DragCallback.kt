/*
 * ItemTouchHelper callback for long-press reordering where the subclass's canDrag decides which
 * cells take part, both as dragged item and as drop target. Swipes are disabled; grids may drag in
 * four directions, other layouts only up and down. Each step of a drag is passed on at once, while
 * the first start and last target are kept and reported once when the drag ends, if they differ.
 */
package com.talreren.meet.mine.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 长按拖拽排序：拖动中逐步回调 onItemMoved，松手时以最初位置和最终位置回调 onSelectFinished
 */
abstract class DragCallback(private val callback: ItemDragChangeCallback) : ItemTouchHelper.Callback() {

    /**
     * Reset after every drag in clearView; NO_POSITION means no move has happened yet in the
     * current drag.
     */
    private var fromPosition = RecyclerView.NO_POSITION
    private var toPosition = RecyclerView.NO_POSITION

    /**
     * 可以拖动、也可以被放上去的格子
     */
    abstract fun canDrag(viewHolder: RecyclerView.ViewHolder): Boolean

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (!canDrag(viewHolder)) return makeMovementFlags(0, 0)
        val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        return makeMovementFlags(dragFlags, 0)
    }

    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return canDrag(target)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        // Only the first step of a drag sets the start. Example: dragging 0 over 1 then 2 calls
        // onItemMoved(0,1), onItemMoved(1,2), then onSelectFinished(0,2).
        if (fromPosition == RecyclerView.NO_POSITION) fromPosition = from
        toPosition = to
        callback.onItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // A drag that ends where it began reports nothing.
        if (fromPosition != RecyclerView.NO_POSITION && toPosition != RecyclerView.NO_POSITION && fromPosition != toPosition) {
            callback.onSelectFinished(fromPosition, toPosition)
        }
        fromPosition = RecyclerView.NO_POSITION
        toPosition = RecyclerView.NO_POSITION
    }
}
