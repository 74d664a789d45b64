/*
 * Wraps a ready-made view; bind does nothing unless a subclass overrides it.
 */
package com.talreren.lib.zaui.refresh.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 可以根据position和T来进行bind
 * 方便各种类型使用
 */
open class SimpleViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    open fun bind(position: Int, data: T?) {

    }
}
