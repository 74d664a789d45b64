/*
 * Shares by creating a ShareDialog for the given context, handing it the parameters and then
 * showing it.
 */
package com.talreren.common.share

import android.content.Context
import kotlin.jvm.JvmStatic

/**
 * 功能：一键分享
 */
object OneKeyShare {
    @JvmStatic
    fun share(context: Context, shareParams: ShareParams) {
        // 根据分享所需参数，自定义分享弹窗
        val shareDialog = ShareDialog(context)
        shareDialog.setShareParams(shareParams)
        shareDialog.show()
    }
}
