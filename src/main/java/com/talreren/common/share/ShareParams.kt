/*
 * Holds the title, text, image path and link for one share, copied from a Builder at construction.
 * Type names the target channel that ShareTool and the channel implementations branch on.
 */
package com.talreren.common.share

/**
 * 功能：该类为一个shareParams对象，对象中含有分享到第三方应用所需要的的各个参数
 */
class ShareParams(builder: Builder) {

    // 获取分享标题
    // 分享标题
    var shareTitle: String? = null

    // 获取分享正文
    // 分享正文
    var shareText: String? = null

    // 获取图片路径
    // 分享图片路径url
    var shareImagePath: String? = null

    // 获取跳转链接
    // 分享跳转链接url
    var shareUrl: String? = null

    enum class Type {
        // 微信
        WE_CHAT,

        // 微信朋友圈
        WE_CHAT_MOMENT,

        // 分享到qq好友
        QQ,

        // 分享到qq空间
        QZONE
    }

    class Builder {
        var mShareTitle: String? = null
        var mShareText: String? = null
        var mShareImagePath: String? = null
        var mShareUrl: String? = null
        /**
         * Setters take non-null strings and return the builder so calls can be chained. Any field
         * that is never set stays null.
         */
        fun setShareTitle(shareTitle: String): Builder {
            mShareTitle = shareTitle
            return this
        }

        fun setShareText(shareText: String): Builder {
            mShareText = shareText
            return this
        }

        fun setShareImagePath(shareImagePath: String): Builder {
            mShareImagePath = shareImagePath
            return this
        }

        fun setShareUrl(shareUrl: String): Builder {
            mShareUrl = shareUrl
            return this
        }

        fun generate(): ShareParams {
            return ShareParams(this)
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block runs after
     * the null initializers above and the builder values win.
     */
    init {
        shareTitle = builder.mShareTitle
        shareText = builder.mShareText
        shareImagePath = builder.mShareImagePath
        shareUrl = builder.mShareUrl
    }
}
