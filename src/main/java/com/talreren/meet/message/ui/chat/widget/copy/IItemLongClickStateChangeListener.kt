/*
 * Single-method callback that passes a boolean long-click state to its listener.
 */
package com.talreren.meet.message.ui.chat.widget.copy

/**
 * 消息长按事件 状态变化监听接口
 */
interface IItemLongClickStateChangeListener {

    fun onChange(isLongClick: Boolean)
}
