/*
 * Picks the WeChat or QQ implementation for a share type and registers it. create must be called
 * before share, or the lateinit field throws.
 */
package com.talreren.common.share

import com.talreren.common.share.impl.QQShare
import com.talreren.common.share.impl.WXShare

class ShareTool {
    private lateinit var mShareImpl: IShare
    private var mCurrentType: ShareParams.Type? = null
    fun create(type: ShareParams.Type) {
        mCurrentType = type
        // Every Type value falls into one of the two branches, so mShareImpl is always assigned
        // before register.
        if (type == ShareParams.Type.WE_CHAT || type == ShareParams.Type.WE_CHAT_MOMENT) {
            mShareImpl = WXShare(type)
        } else if (type == ShareParams.Type.QQ || type == ShareParams.Type.QZONE) {
            mShareImpl = QQShare(type)
        }
        mShareImpl.register()
    }

    fun share(params: ShareParams) {
        mShareImpl.share(params)
    }
}
