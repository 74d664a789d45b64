/*
 * Shares a link to QQ friends or Qzone through the Tencent SDK. register creates the Tencent
 * instance that share needs, so it must run first. share packs the ShareParams into a Bundle and
 * sends it from the current activity. The static onActivityResult forwards the activity result
 * back to the SDK so the given listener hears the outcome.
 */
package com.talreren.common.share.impl

import android.content.Intent
import android.os.Bundle
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.talreren.base.ActivityManager
import com.talreren.common.application.BaseApplication
import com.talreren.common.share.IShare
import com.talreren.common.share.ShareParams
import kotlin.jvm.JvmStatic

/**
 * 功能：QQ分享实现
 */
class QQShare(private val mType: ShareParams.Type) : IShare {
    private val APP_ID = "YOUR_QQ_APP_ID"
    private lateinit var mTencent: Tencent
    override fun register() {
        mTencent = Tencent.createInstance(APP_ID, BaseApplication.getContext())
    }

    override fun share(shareParams: ShareParams) {
        val params = Bundle()
        params.putString("targetUrl", shareParams.shareUrl)
        params.putString("title", shareParams.shareTitle)
        params.putString("imageUrl", shareParams.shareImagePath)
        params.putString("summary", shareParams.shareText)
        params.putString("site", "示例网" + APP_ID)
        // For Qzone, the imageUrl string is replaced by a list under the same key. A null image
        // path gives an empty list.
        if (mType == ShareParams.Type.QZONE) {
            val qqShareList = ArrayList<String>()
            shareParams.shareImagePath?.let { qqShareList.add(it) }
            params.putStringArrayList("imageUrl", qqShareList)
            mTencent.shareToQzone(
                ActivityManager.getInstance().currentActivity, params,
                null
            )
        } else {
            // Any type other than QZONE, including QQ, is sent to a friend chat.
            mTencent.shareToQQ(
                ActivityManager.getInstance().currentActivity, params,
                null
            )
        }
    }

    private class ShareUiListener : IUiListener {
        override fun onComplete(response: Any) {
        }

        override fun onError(uiError: UiError) {
        }

        override fun onCancel() {
        }
    }

    companion object ActivityResultCallback {
        /**
         * 分享后的结果回调
         *
         * @param requestCode
         * @param resultCode
         * @param data
         */
        @JvmStatic
        fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?,
            listener: IUiListener
        ) {
            // Every result is passed to the SDK first. The branch below also hands data to
            // handleResultData for both share result codes.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener)
            // 10100：接口请求；10103 / 10104：QQ好友 / QQ空间分享
            if (requestCode == 10100) {
                if (resultCode == 10103) {
                    Tencent.handleResultData(data, listener)
                } else if (resultCode == 10104) {
                    Tencent.handleResultData(data, listener)
                }
            }
        }
    }
}
