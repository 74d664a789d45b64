/*
 * Serializable description of how a gift is shown: price, count, effect and icon strings, combo
 * state and durations. Every field has a default, so an instance can be built with no arguments.
 */
package com.talreren.meet.message.ui.chat.entity

import java.io.Serializable

/**
 * Unlike ChatGiftContentEntity, this is a plain class, so equality is by reference; giftName and
 * giftId repeat fields also held on ChatGiftContentEntity.
 */
class GiftDynamics(
    var giftName: String = "",
    /**
     * 礼物单价
     */
    var giftUnitPrice: Int = 0,

    /**
     * 礼物特效
     */
    var androidEffect: String = "",

    /**
     * 礼物数量
     */
    var giftCount: Int = 0,

    /**
     * 是否是大礼物跑马灯提示 1是 0否
     */
    var marquee: Int = 0,

    /**
     * 批次id
     */
    var batchID: Long = 0,

    /**
     * 主播的id
     */
    var anchorId: Int = 0,
    /**
     * scope 1：全频道 2：直播间
     */
    var arEffectScope: Int = 0,

    var iconMiddle: String = "",
    var showArea: Int = 0,
    var effectPostion: Int = 0,
    /**
     * 礼物id
     */
    var giftId: Int = 0,
    /**
     * 0 关闭连击 1 少于6没有 大于6有
     */
    var canCombo: Int = 0,


    var currentCombo: Int = 0,
    var playDuration: Int = 0,
    var effect: Int = 0,
    var effectDuration: Int = 0,
    var iconSmall: String = ""
) : Serializable
