/*
 * Sends a WeChat payment request built from order fields. The Builder collects the activity, app
 * ID, merchant and prepay IDs, package value, nonce, timestamp, signature and an optional failure
 * callback. requestPay creates the API client, checks that WeChat is installed and new enough,
 * registers the app ID and then sends a PayReq. It only starts the payment and returns nothing
 * about its outcome; the callback hears only about failures found before sending.
 */
package com.talreren.business.framework.pay.wechat;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talreren.base.util.ToastUtils;
import com.talreren.business.R;
import com.talreren.common.application.BaseApplication;

/**
 * 微信支付工具类
 */
public class WechatPay {

    private static final String TAG = "WechatPay";

    // appID
    private String mAppId;
    // 商户号
    private String mPartnerId;
    // 预支付交易会话ID
    private String mPrePayId;
    // 扩展字段
    private String mPackageValue;
    // 随机字符串
    private String mNonceStr;
    // 时间戳
    private String mTimestamp;
    // 签名
    private String mSign;
    /**
     * Created anew on each requestPay call, tied to the builder's app ID.
     */
    private IWXAPI mWxApi;
    private Activity mActivity;
    private WeChatPayCallback mWeChatPayCallback;

    private WechatPay(Builder builder) {
        this.mActivity = builder.mActivity;
        this.mAppId = builder.mAppId;
        this.mPartnerId = builder.mPartnerId;
        this.mPrePayId = builder.mPrePayId;
        this.mPackageValue = builder.mPackageValue;
        this.mNonceStr = builder.mNonceStr;
        this.mTimestamp = builder.mTimestamp;
        this.mSign = builder.mSign;
        this.mWeChatPayCallback = builder.mWeChatPayCallback;
    }

    public void requestPay() {

        // 可以在发起支付之前调用IWXAPI#getWXAppSupportAPI接口，判断所支持的api，如果支持，再发起支付
        mWxApi = WXAPIFactory.createWXAPI(mActivity, mAppId);
        // 判断是否安装了微信
        if (!mWxApi.isWXAppInstalled()) {
            // Failures before sending go to the callback as a string resource ID; with no callback
            // the same message is shown as a toast.
            if (mWeChatPayCallback != null) {
                mWeChatPayCallback.onFail(R.string.download_wx_app);
            } else {
                ToastUtils.toast(BaseApplication.getContext(), R.string.download_wx_app);
            }
            // Returns before registering or sending, so nothing reaches WeChat.
            return;
        } else if (mWxApi.getWXAppSupportAPI() < 570425345) {
            // 570425345: 支持支付的最低微信版本
            if (mWeChatPayCallback != null) {
                // Same callback-or-toast rule as above, with the update message instead of the
                // download message.
                mWeChatPayCallback.onFail(R.string.update_wx_app);
            } else {
                ToastUtils.toast(BaseApplication.getContext(), R.string.update_wx_app);
            }
            return;
        }

        // 直接给微信发起支付消息的时，在支付前先注册一下AppId
        mWxApi.registerApp(mAppId);

        PayReq request = new PayReq();
        // appID
        request.appId = mAppId;
        // 商户号
        request.partnerId = mPartnerId;
        // 预支付交易会话ID
        request.prepayId = mPrePayId;
        // A null or empty package value falls back to the fixed Sign=WXPay string.
        request.packageValue = TextUtils.isEmpty(mPackageValue) ? "Sign=WXPay" : mPackageValue;
        // 随机字符串
        request.nonceStr = mNonceStr;
        // 时间戳
        request.timeStamp = mTimestamp;
        // 签名
        request.sign = mSign;
        // Every field except packageValue is passed through unchecked, so a null value reaches the
        // request as null.
        mWxApi.sendReq(request);
    }

    public static final class Builder {
        private Activity mActivity;
        private String mAppId;
        private String mPartnerId;
        private String mPrePayId;
        private String mPackageValue;
        private String mNonceStr;
        private String mTimestamp;
        private String mSign;
        private WeChatPayCallback mWeChatPayCallback;


        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        public Builder setAppId(String val) {
            mAppId = val;
            return this;
        }

        public Builder setPartnerId(String val) {
            mPartnerId = val;
            return this;
        }

        public Builder setPrePayId(String val) {
            mPrePayId = val;
            return this;
        }

        public Builder setPackageValue(String val) {
            mPackageValue = val;
            return this;
        }

        public Builder setNonceStr(String val) {
            mNonceStr = val;
            return this;
        }

        public Builder setTimestamp(String val) {
            mTimestamp = val;
            return this;
        }

        public Builder setSign(String val) {
            mSign = val;
            return this;
        }

        public Builder setWeChatPayCallback(WeChatPayCallback val) {
            mWeChatPayCallback = val;
            return this;
        }

        /**
         * No validation happens here; every setter is optional, and unset fields stay null.
         */
        public WechatPay build() {
            return new WechatPay(this);
        }
    }

    /**
     * Receives a string resource ID to show, never a payment result.
     */
    public interface WeChatPayCallback {

        void onFail(int failMsgID);
    }
}
