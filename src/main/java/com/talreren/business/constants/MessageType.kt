package com.talreren.business.constants

/**
 * 信息类型
 */
object MessageType {
    /**
     * 文本信息
     */
    const val TEXT_MESSAGE = 1

    /**
     * 图片消息
     */
    const val IMAGE_MESSAGE = 3

    /**
     * 自定义表情
     */
    const val CUSTOM_EMOJI_MESSAGE = 4

    /**
     * 提示消息
     */
    const val TIP_MESSAGE = 5

    /**
     * 回答问题
     */
    const val QUESTION_GAME_MESSAGE = 6
}
