/*
 * Shares a web page link to WeChat chats or Moments. register builds the IWXAPI and registers the
 * app id, so it must come before share. share checks that WeChat is installed, fills a web page
 * message and picks the scene. When there is an image path, it loads the image asynchronously and
 * sends the request only from the loader callback, using a compressed thumbnail or falling back to
 * the launcher icon.
 */
package com.talreren.common.share.impl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.talreren.base.ActivityManager
import com.talreren.base.util.ToastUtils
import com.talreren.common.R
import com.talreren.common.application.BaseApplication
import com.talreren.common.share.IShare
import com.talreren.common.share.ShareParams
import com.talreren.common.utils.PhotoUrlUtils
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.image.loader.target.BitmapTarget
import java.io.ByteArrayOutputStream

/**
 * 功能：微信分享实现
 */
class WXShare(private val mType: ShareParams.Type) : IShare {
    private val APP_ID = "YOUR_WECHAT_APP_ID"

    // IWXAPI 是第三方app和微信通信的openapi接口
    private lateinit var api: IWXAPI
    override fun register() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(BaseApplication.getContext(), APP_ID, true)
        //将应用的appid注册到微信
        api.registerApp(APP_ID)
    }

    override fun share(shareParams: ShareParams) {
        // If WeChat is not installed, the user sees a toast and nothing is sent.
        if (!api.isWXAppInstalled) {
            ToastUtils.toast(
                BaseApplication.getContext(),
                "目前你的微信版本过低或未安装微信，需要安装微信才能使用"
            )
            return
        }
        val webPage = WXWebpageObject()
        webPage.webpageUrl = shareParams.shareUrl
        val msg = WXMediaMessage(webPage)
        msg.title = shareParams.shareTitle
        msg.description = shareParams.shareText
        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = msg

        //调用api接口发送数据到微信
        if (mType === ShareParams.Type.WE_CHAT) {//分享到微信
            // Only WE_CHAT goes to a chat; WE_CHAT_MOMENT goes to Moments.
            req.scene = SendMessageToWX.Req.WXSceneSession
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        }
        // When there is an image, sendReq runs later from a loader callback, so share returns
        // before anything is sent.
        if (!TextUtils.isEmpty(shareParams.shareImagePath)) {
            ZAImageLoader.get().with(ActivityManager.getInstance().currentActivity)
                .load(PhotoUrlUtils.format(shareParams.shareImagePath, 30))
                .into(object : BitmapTarget() {
                    override fun onLoadFailed(e: Exception) {
                        msg.setThumbImage(
                            BitmapFactory.decodeResource(
                                BaseApplication.getContext().getResources(),
                                R.mipmap.ic_launcher
                            )
                        )
                        api.sendReq(req)
                    }

                    override fun onResourceReady(bitmap: Bitmap) {
                        // The limit is 32 * 1024 = 32768 bytes of JPEG data.
                        val bytes = bmpToByteArray(bitmap, 32 * 1024)
                        msg.thumbData = bytes
                        api.sendReq(req)
                    }
                })
        } else {
            api.sendReq(req)
        }
    }

    /**
     * bitmap对象转换成byte[]数组
     */
    private fun bmpToByteArray(bitmap: Bitmap, maxKb: Int): ByteArray {
        // Re-encodes as JPEG, dropping quality by 10 until the bytes fit the limit. Tracing from
        // 100, the attempts run at 100, 100, 90 and so on down to 20, after which the loop stops
        // even if the data is still too large.
        var quality = 100
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
        while (output.toByteArray().size > maxKb && quality != 10) {
            // reset makes each attempt replace the previous bytes instead of appending to them.
            output.reset() //清空output
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output) //按quality%压缩，把压缩后的数据存放到output中
            quality -= 10
        }
        return output.toByteArray()
    }
}
