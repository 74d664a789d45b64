package com.talreren.lib.zaui.refresh.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * 把状态回传出去
 */
interface IScrollStateAdapter {
    /**
     * 开始滑动的时候
     */
    fun onBindViewHolderOnScrollStart(holder: RecyclerView.ViewHolder, position: Int)

    /**
     * 当滑动停止的时候
     */
    fun onBindViewHolderOnScrollStop(holder: RecyclerView.ViewHolder, position: Int)
}
