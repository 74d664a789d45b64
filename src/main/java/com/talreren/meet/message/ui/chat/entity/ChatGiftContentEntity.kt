/*
 * Serializable data class for one chat gift message, holding the gift and its effect details
 * together with sender and receiver identity.
 */
package com.talreren.meet.message.ui.chat.entity

import java.io.Serializable

/**
 * As a data class, equals and copy cover every field, including hasShow; the no-argument
 * constructor leaves hasShow false.
 */
data class ChatGiftContentEntity(
    //id
    var giftId: Int = 0,
    //礼物姓名
    var giftName:String?,
    //礼物数量
    var num: Int = 0,
    //礼物链接
    var imageURL:String?,
    //礼物的特效
    var giftDynamics: GiftDynamics?,
    //接受人头像
    var receiveAvatar:String?,
    //接受人id
    var receiveId:Long?,
    //接受人昵称
    var receiveNickname:String?,
    //发送人头像
    var sendAvatar:String?,
    //发送人昵称
    var sendNickname:String?,
    //发送人id
    var senderId:Long?,

    var hasShow: Boolean = false

) : Serializable {
    //空构造：人员信息默认为空串和0
    constructor() : this(0, null, 0, null, null, "", 0, "", "", "", 0)
}
