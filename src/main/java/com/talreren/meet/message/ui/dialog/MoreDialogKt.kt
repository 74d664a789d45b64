@file:JvmName("MoreDialogKt")

package com.talreren.meet.message.ui.dialog

/**
 * 匹配弹窗来源-匹配进入
 */
const val MORE_DIALOG_SOURCE_EXTEND: Int = 0

/**
 * 匹配弹窗来源-聊天进入
 */
const val MORE_DIALOG_SOURCE_CHAT: Int = 1
