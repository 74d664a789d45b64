package com.talreren.common.framework.datasystem.constant

/**
 * ZALoggo日志文件模块常量类
 *
 */
object ZALoggoModule {
    /**
     * 默认
     */
    const val MODULE_DEFAULT = ""

    /**
     * 设备信息
     */
    const val MODULE_DEVICE = "device"

    /**
     * 框架
     */
    const val MODULE_FRAMEWORK = "framework"

    /**
     * 登录
     */
    const val MODULE_LOGIN = "login"

    /**
     * 注册
     */
    const val MODULE_REGISTER = "register"

    /**
     * 账户
     */
    const val MODULE_ACCOUNT = "account"

    /**
     * 消息
     */
    const val MODULE_MESSAGE = "message"

    /**
     * 意愿
     */
    const val MODULE_EMOTION = "emotion"

    /**
     * 个人资料
     */
    const val MODULE_PROFILE = "profile"

    /**
     * 心动 性格推荐
     */
    const val MODULE_RECOMMEND = "recommend"

    /**
     * 送礼
     */
    const val MODULE_GIFT = "gift"

    /**
     * IM
     */
    const val MODULE_IM = "im"

    /**
     * 公共http内容
     */
    const val MODULE_HTTP_CONTENT = "httpContent"

    /**
     * 真爱日记
     */
    const val MODULE_MOMENTS = "moments"

    /**
     * 支付
     */
    const val MODULE_PAY = "pay"

    /**
     * 直播
     */
    const val MODULE_LIVE = "live"

    /**
     * 实名认证
     */
    const val MODULE_VERIFY = "verify"

    /**
     * 小视频
     */
    const val MODULE_SHORT_VIDEO = "shortVideo"
}
