/*
 * Sends content to WeChat through one IWXAPI handle: a mini-program card, plain text or an image,
 * and it can also launch a mini program. Each public entry point first checks that WeChat is
 * installed, and opening a mini program also checks the supported API level. It then builds a
 * SendMessageToWX or WXLaunchMiniProgram request and passes it to sendReq. When a remote image is
 * involved, the send happens later in the image loader's callback, with the app's launcher icon
 * used if loading fails or yields null. The handle is created once, when the lazily held singleton
 * is first built.
 */
package com.talreren.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talreren.base.util.StringUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.common.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.target.BitmapTarget;

import java.io.ByteArrayOutputStream;

public class WechatMiniProgramShare {

    /**
     * The WeChat app id that is passed to createWXAPI when the handle is built.
     */
    public static final String API_KEY = "YOUR_WECHAT_APP_ID";

    /**
     * Static, yet assigned only in the private constructor, so it stays null until getInstance has
     * been called once; every check and send goes through it.
     */
    private static IWXAPI mWxApi;

    private WechatMiniProgramShare() {
        mWxApi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), API_KEY);
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and with it the instance and mWxApi, on
     * the first getInstance call, and class-initialisation locking keeps that to one instance.
     */
    private static class SINGLETON {
        static WechatMiniProgramShare instance = new WechatMiniProgramShare();
    }

    public static WechatMiniProgramShare getInstance() {
        return SINGLETON.instance;
    }

    /**
     * Posts a mini-program card to the Timeline scene. With an image URL the method returns at
     * once and the share runs in the loader callback. Each of the three outcomes (bitmap, null
     * bitmap, failure) calls toShareProgram exactly once, and the last two use the launcher-icon
     * thumbnail; context is used only to decode that icon.
     */
    public void shareMiniProgram(Context context, String webPageUrl, String userName, String path,
                                 String title, String desc, String smallImgUrl) {
        if (!checkCanShare()) {
            return;
        }
        if (!TextUtils.isEmpty(smallImgUrl)) {
            ZAImageLoader.get().with(BaseApplication.getContext())
                    .load(smallImgUrl)
                    .into(new BitmapTarget() {
                        @Override
                        public void onResourceReady(Bitmap resource) {
                            if (resource != null) {
                                toShareProgram(webPageUrl, userName, path, title, desc,
                                        bmpToByteArray(resource, false));
                            } else {
                                toShareProgram(webPageUrl, userName, path, title, desc, getDefaultImgByte(context));
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e) {
                            toShareProgram(webPageUrl, userName, path, title, desc, getDefaultImgByte(context));
                        }
                    });
        } else {
            toShareProgram(webPageUrl, userName, path, title, desc, getDefaultImgByte(context));
        }
    }

    public void shareMessage(String message) {
        if (!checkCanShare()) {
            return;
        }
        // Null or empty text sends nothing and shows no message; only a missing WeChat gives
        // feedback.
        if (!StringUtils.isEmpty(message)) {
            toShareMessage(message);
        }
    }

    /**
     * Uses the same loading pattern as shareMiniProgram, but the bitmap itself is sent as a
     * WXImageObject; a null result, a load failure and an empty URL all fall back to the decoded
     * launcher icon.
     */
    public void shareMiniProgramImg(Context context, String imgUrl) {
        if (!checkCanShare()) {
            return;
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            ZAImageLoader.get().with(BaseApplication.getContext())
                    .load(imgUrl)
                    .into(new BitmapTarget() {
                        @Override
                        public void onResourceReady(Bitmap resource) {
                            if (resource != null) {
                                toShareImg(resource);
                            } else {
                                Bitmap defaultBitmap = getDefaultBitmap(context);
                                toShareImg(defaultBitmap);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e) {
                            Bitmap defaultBitmap = getDefaultBitmap(context);
                            toShareImg(defaultBitmap);
                        }
                    });
        } else {
            Bitmap defaultBitmap = getDefaultBitmap(context);
            toShareImg(defaultBitmap);
        }
    }

    /**
     * When WeChat is absent it shows the wx_not_installed toast and returns false, and each share
     * entry point stops there before any image is loaded.
     */
    private boolean checkCanShare() {
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.toast(BaseApplication.getContext(), R.string.wx_not_installed);
            return false;
        }
        return true;
    }

    /**
     * 是否可以调起小程序（检查微信支持的 API 版本）
     */
    private boolean checkCanOpenMiniProgram() {
        // The installed WeChat's reported API level must reach this fixed threshold; below it a
        // toast says mini programs are unsupported and no launch request is sent.
        int wxAppSupportAPI = mWxApi.getWXAppSupportAPI();
        if (wxAppSupportAPI < 620757000) {
            ToastUtils.toast(BaseApplication.getContext(), R.string.wx_not_support_mini_program);
            return false;
        }
        return true;
    }

    /**
     * Works like checkCanShare but with a caller-chosen toast; a null or empty installMsg falls
     * back to the wx_not_install_tips string.
     */
    private boolean checkIsWechatInstall(String installMsg) {
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.toast(BaseApplication.getContext(), TextUtils.isEmpty(installMsg) ? BaseApplication.getContext().getString(R.string.wx_not_install_tips) : installMsg);
            return false;
        }
        return true;
    }

    private byte[] getDefaultImgByte(Context context) {
        // The bitmap is decoded fresh on each call, so this method owns it and recycles it once it
        // has been compressed to bytes.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        return bmpToByteArray(bitmap, true);
    }

    private Bitmap getDefaultBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }

    /**
     * Any exception while building or sending is caught and reported only by a toast, so callers
     * get no failure result.
     */
    private void toShareProgram(String webPageUrl, String userName, String path,
                                String title, String desc, byte[] value) {
        try {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = webPageUrl;
            miniProgramObject.userName = userName;
            miniProgramObject.path = path;
            WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObject);
            mediaMessage.title = title;
            mediaMessage.description = desc;
            mediaMessage.thumbData = value;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = mediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mWxApi.sendReq(req);
        } catch (Exception e) {
            ToastUtils.toast(BaseApplication.getContext(), "分享小程序出问题了，请重新再试");
        }
    }

    /**
     * Plain text goes to the chat (Session) scene, while the other sends target the Timeline; the
     * same text fills both the text object and the description.
     */
    private void toShareMessage(String msg) {
        try {
            WXTextObject textObject = new WXTextObject();
            textObject.text = msg;
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = textObject;
            mediaMessage.description = msg;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text_love_zone_binding");
            req.message = mediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            mWxApi.sendReq(req);
        } catch (Exception e) {
            ToastUtils.toast(BaseApplication.getContext(), "分享出问题了，请重新再试");
        }
    }

    /**
     * A public Timeline image share for callers that already hold a Bitmap; it differs from
     * toShareImg only in its own installed check and its transaction prefix.
     */
    public void toShareImg2Moment(Bitmap bitmap) {
        if (!checkCanShare()) {
            return;
        }
        try {
            WXImageObject wxImageObject = new WXImageObject(bitmap);
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = wxImageObject;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("lover_relation");
            req.message = mediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mWxApi.sendReq(req);
        } catch (Exception e) {
            ToastUtils.toast(BaseApplication.getContext(), "分享出问题了，请重新再试");
        }
    }

    private void toShareImg(Bitmap bitmap) {
        try {
            WXImageObject wxImageObject = new WXImageObject(bitmap);
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = wxImageObject;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = mediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mWxApi.sendReq(req);
        } catch (Exception e) {
            ToastUtils.toast(BaseApplication.getContext(), "分享小程序出问题了，请重新再试");
        }
    }

    /**
     * Recycling happens only after compress has read the pixels, so needRecycle must be false for
     * any bitmap still in use elsewhere; the loader's bitmap is passed with false.
     */
    private byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        // A failure to close is only printed, since the bytes have already been taken.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // Appends the current millisecond time to the type so requests get distinct tags: type
        // "img" at time 1234 gives "img1234", and a null type gives just "1234". Two calls with
        // the same type in the same millisecond get equal tags.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The installed and API-level checks run before the userName test, so the user sees why
     * nothing opened; an empty userName returns silently.
     */
    public void openMiniProgram(String userName, String path) {
        if (!checkIsWechatInstall(null)) {
            return;
        }
        if (!checkCanOpenMiniProgram()) {
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            // An empty path leaves req.path at its default.
            if (!TextUtils.isEmpty(path)) {
                req.path = path;
            }
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            mWxApi.sendReq(req);
        } catch (Exception e) {
            ToastUtils.toast(BaseApplication.getContext(), "打开小程序出问题了，请重新再试");
        }
    }

}
