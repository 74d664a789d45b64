/*
 * ARouter provider contract through which shared code reaches an IM implementation to store
 * peer-to-peer messages, read the member ID, show notifications and handle forced logout.
 */
package com.talreren.common.framework.im.provider

import com.alibaba.android.arouter.facade.template.IProvider
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity

interface IIMProvider : IProvider {
    fun saveP2PMessage2DB(uid: Long, message: ChatMessageEntity)
    val memberId: Long
    fun onShowNotification(entity: ChatMessageEntity?)

    /**
     * 被挤下线
     * @param errorMsg
     */
    fun onBeKickedAway(errorMsg: String)
}
