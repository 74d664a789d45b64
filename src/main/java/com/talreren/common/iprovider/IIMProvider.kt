package com.talreren.common.iprovider

import com.alibaba.android.arouter.facade.template.IProvider
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity

/**
 * 功能：IM SDK对外暴露的 Provider
 */
interface IIMProvider : IProvider {
    /**
     * Extends ARouter's IProvider, so an implementation is obtained through the router and not
     * built here. Both callbacks below accept null arguments.
     */
    val memberId: Long
    fun onShowNotification(entity: ChatMessageEntity?)
    fun onBeKickedAway(errorMsg: String?)

    /**
     * 保存单聊消息到聊天表
     *
     * @param uid 对方的Id
     * @param message 消息实体
     */
    fun saveP2PMessage2DB(uid: Long, message: ChatMessageEntity?)

    /**
     * 保存群聊消息
     *
     * @param groupId 群id
     * @param message 消息实体
     */
    fun saveGroupMessage2DB(groupId: String?, message: ChatMessageEntity?)
}
