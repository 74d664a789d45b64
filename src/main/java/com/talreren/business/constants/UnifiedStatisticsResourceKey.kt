package com.talreren.business.constants

/**
 * 统一静态接入点 resourceKey
 */
object UnifiedStatisticsResourceKey {

    /**
     * 1.支付页
     */
    const val APP_PAY="meet_pay_pay"

    /**
     * 4.问答游戏
     */
    const val APP_CHAT_QA_GAME="meet_mail_qa"

    /**
     * 点赞页-meet_like_like
     */
    const val APP_LIKE_PAGE="meet_like_like"

    /**
     * 3.注册登录
     */
    const val APP_LOGIN_KEY = "meet_reg_register"

}
