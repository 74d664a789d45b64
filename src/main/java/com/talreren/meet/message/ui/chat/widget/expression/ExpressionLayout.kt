/*
 * RecyclerView that shows the expressions held by ExpressionResourceManager in a five-column grid
 * and passes item taps to an optional OnItemClickListener. It reads the manager's list once on
 * construction and again on each notifyDataSetChanged call, so callers refresh it after the
 * manager has loaded new data.
 */
package com.talreren.meet.message.ui.chat.widget.expression

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ExpressionLayout @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    def: Int = 0
) : RecyclerView(context, attributes, def) {
    /**
     * The listener is read only when a tap arrives, so it may be set after construction. If none
     * is set, taps do nothing.
     */
    private val mAdapter = ExpressionAdapter {
        mOnItemClickListener?.onItemClick(it)
    }
    private var mOnItemClickListener: OnItemClickListener? = null

    init {
        adapter = mAdapter
        layoutManager = GridLayoutManager(context, 5)
        notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        val expressionData = ExpressionResourceManager.getExpressionData()
        // When the manager has no list yet, the current rows are kept and only a redraw is
        // requested.
        if (expressionData != null) {
            mAdapter.list.clear()
            mAdapter.list.addAll(expressionData)
        }
        mAdapter.notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(entity: ExpressionEntity)
    }

}
