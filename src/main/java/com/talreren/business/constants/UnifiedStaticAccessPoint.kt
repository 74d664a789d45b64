/*
 * Named integer pointIds for statistics events, grouped by feature with a constant for each show,
 * click or success point. Numbering restarts in each group, so one value appears under several
 * names (PAY_SHOW, LIKE_PAGE_SHOW and CHAT_QA_GAME_GUIDE_DIALOG_SHOW are all 1), and a pointId
 * alone does not tell the groups apart.
 */
package com.talreren.business.constants

/**
 * 统一静态接入点 pointId
 */
object UnifiedStaticAccessPoint {

    /**
     * 1.支付页
     */

    const val PAY_SHOW = 1
    const val PAY_CLICK = 2
    /**
     * PAY_SUCCESS is 3, the same value as LIKE_PAGE_CARD_CLICK and CHAT_QA_GAME_DIALOG_SHOW.
     */
    const val PAY_SUCCESS = 3

    /**
     * 2.点赞页（只做简单加入）
     */
    const val LIKE_PAGE_SHOW = 1
    /**
     * Like-page points run from 1 to 6 and overlap the pay points 1 to 3 value for value.
     */
    const val LIKE_PAGE_UPGRADE_CLICK = 2
    const val LIKE_PAGE_CARD_CLICK = 3
    const val LIKE_PAGE_COMPLETE_MATERIAL = 4
    const val LIKE_PAGE_CLICK_LIKE = 5
    const val LIKE_PAGE_CLICK_DISLIKE = 6


    /**
     * 4.问答游戏
     */

    /**
     * 引导弹窗显示自动弹出
     */
    const val CHAT_QA_GAME_GUIDE_DIALOG_SHOW = 1

    /**
     * 引导弹窗点击确认
     */
    const val CHAT_QA_GAME_GUIDE_DIALOG_CLICK = 2

    /**
     * 推荐问题弹窗显示，自动弹出
     */
    const val CHAT_QA_GAME_DIALOG_SHOW = 3

    /**
     * 推荐问题弹窗，点击换一批问题
     */
    const val CHAT_QA_GAME_DIALOG_REFRESH_CLICK = 4

    /**
     * 推荐问题弹窗，点击发送系统问题
     */
    const val CHAT_QA_GAME_DIALOG_SEND_SYSTEM_QUESTION_CLICK = 5

    /**
     * 推荐问题弹窗，点击发送自己的问题
     */
    const val CHAT_QA_GAME_DIALOG_SEND_OWN_QUESTION_CLICK = 6

    /**
     * 底部常驻入口，点击发送自己的问题
     */
    const val CHAT_QA_GAME_SEND_OWN_QUESTION_CLICK = 7

    /**
     * 收到問答遊戲显示回答问题
     */
    const val CHAT_QA_GAME_ANSWER_QUESTION_SHOW = 8

    /**
     * 收到問答遊戲点击小手回答问题
     */
    const val CHAT_QA_GAME_ANSWER_QUESTION_CLICK = 9

    /**
     * 点击去回答按钮，弹出问答游戏页
     */
    const val CHAT_QA_GAME_2_ANSWER_QUESTION_CLICK = 10

        /**
         * 26.注册设置头像页-从相册选择
         */
        const val REGISTER_SET_PHOTO_PAGE_FROM_ALBUM_CLICK = 26

        /**
         * 27.注册设置头像页-取消设置
         */
        const val REGISTER_SET_PHOTO_PAGE_CANCEL_CLICK = 27

        /**
         * 25.注册设置头像页-拍照
         */
        const val REGISTER_SET_PHOTO_PAGE_TAKE_PHOTO_CLICK = 25

}
