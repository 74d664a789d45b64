package com.talreren.meet.mine.ui

/**
 * 滑动和选择结束的两个事件
 */
interface ItemDragChangeCallback {
    /**
     * @param fromPosition item从哪里来
     * @param toPosition 新的位置
     */
    fun onItemMoved(fromPosition: Int, toPosition: Int)

    /**
     * 选择结束
     * @param sourceFromPosition 最初的起始位置
     * @param toPosition 结束时候的位置
     */
    fun onSelectFinished(sourceFromPosition: Int, toPosition: Int)
}
