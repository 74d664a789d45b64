/*
 * Keeps a list of header views and shows each one as its own RecyclerView item. The
 * position-to-view lookup follows headerViewIdsSort when it is set, and insertion order otherwise.
 * getItemViewType uses that lookup, and onCreateViewHolder turns the resulting type back into the
 * view. Adding or removing a header rebinds everything through notifyDataSetChanged.
 */
package com.talreren.lib.zaui.refresh.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 头部的Adapter
 */
class HeaderAdapter : RecyclerView.Adapter<SimpleViewHolder<Any>>() {
    private val headerViews = ArrayList<View>(1)

    /**
     * 头部是否不稳定，为true时头部的ViewHolder不参与回收
     */
    var headerUnstable: Boolean = false

    /**
     * 按id排列头部的顺序
     */
    var headerViewIdsSort: IntArray? = null

    override fun getItemCount(): Int = headerViews.size

    /**
     * Each header view is its own view type, which lets onCreateViewHolder map it back to that
     * view even after headers are inserted or removed before it.
     */
    override fun getItemViewType(position: Int) = System.identityHashCode(findHeaderByPosition(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder<Any> {
        // first throws if no stored header has this identity hash, so viewType must come from
        // getItemViewType on the current list.
        val view = headerViews.first { System.identityHashCode(it) == viewType }
        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return SimpleViewHolder<Any>(view).also {
            // The holder wraps the header view itself, so an unstable header is kept out of the
            // recycled pool.
            if (headerUnstable) {
                it.setIsRecyclable(false)
            }
        }
    }

    /**
     * Headers whose ids appear in headerViewIdsSort come first, in that order, and the rest follow
     * in insertion order. Example: ids [5,3] with headers A(id 3), B(id 7), C(id 5). Position 0
     * gives C and 1 gives A. Position 2 matches no id, so it takes the unmatched list [B] at index
     * 2-2=0. If no id matches at all, plain insertion order is used.
     */
    private fun findHeaderByPosition(position: Int): View {
        var id: View? = null
        headerViewIdsSort?.let { ids ->
            var c = -1
            val matched = ArrayList<View>()
            for (headerViewId in ids) {
                val h = headerViews.firstOrNull { it.id == headerViewId }
                id = h
                if (h != null) {
                    c++
                    matched.add(h)
                }
                if (c == position) {
                    break
                }
            }
            if (c != position) {
                id = if (matched.isEmpty()) null
                else headerViews.filter { it !in matched }.getOrNull(position - matched.size)
            }
        }
        return id ?: headerViews[position]
    }

    override fun onBindViewHolder(holder: SimpleViewHolder<Any>, position: Int) {
        holder.bind(position, null)
    }

    /**
     * 添加头部
     */
    fun addHeaderView(view: View, index: Int) {
        if (headerViews.contains(view)) {
            return
        }
        // A negative index appends, and a too-large one is clamped to the end, so index 10 with
        // two headers inserts at 2.
        val k = if (index < 0) headerViews.size else Math.min(index, headerViews.size)
        headerViews.add(k, view)
        if (headerUnstable || headerViewIdsSort != null) {
            // Detaches each header from its current parent, because a View can have only one
            // parent and a new holder will add it again.
            for (v in headerViews) {
                (v.parent as? ViewGroup)?.removeView(v)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 移除头部
     */
    fun removeHeaderView(view: View): Boolean {
        val i = headerViews.indexOf(view)
        if (i < 0) return false
        headerViews.removeAt(i)
        notifyDataSetChanged()
        return true
    }

    /**
     * 根据id找到header
     */
    fun findHeaderViewById(id: Int) = headerViews.firstOrNull { it.id == id }

    /**
     * 获取头部的数量
     */
    fun getHeaderCount() = headerViews.size
}
