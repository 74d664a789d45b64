package com.talreren.common.share

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.talreren.common.R

/**
 * 分享弹窗：列出分享目标（ShareParams.Type 的顺序），选中后用 ShareTool 分享
 */
class ShareDialog(private val context: Context) {
    private var shareParams: ShareParams? = null

    fun setShareParams(shareParams: ShareParams) {
        this.shareParams = shareParams
    }

    fun show() {
        AlertDialog.Builder(context)
            .setItems(R.array.share_targets) { dialog, which ->
                dialog.dismiss()
                val params = shareParams ?: return@setItems
                val tool = ShareTool()
                tool.create(ShareParams.Type.values()[which])
                tool.share(params)
            }
            .show()
    }
}
