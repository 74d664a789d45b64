/*
 * Receives WeChat's response after a payment and forwards it inside the app. On creation and on
 * each new intent the activity hands the intent to the WeChat API, which calls back onResp. onResp
 * logs the error code with a readable label and, for payment responses only, sends the code and
 * message as a local broadcast under ACTION_WECHAT_PAY_CALLBACK before closing itself.
 */
package com.talreren.business.framework.pay.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.log.LogUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    // 微信appID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String ACTION_WECHAT_PAY_CALLBACK = "com.talreren.meet.android.action.wechatPayCallback";
    public static final String EXTRA_ERROR_CODE = "errCode";
    public static final String EXTRA_ERROR_STRING = "errStr";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created without an app ID; here it only parses incoming intents.
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery, so a later callback replaces the one
        // that created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {

        // Stays empty for codes not listed below, so the log shows a blank label.
        String codeMessage = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                codeMessage = "认证被否决";
                break;
            case BaseResp.ErrCode.ERR_BAN:
                codeMessage = "ERR_BAN，签名有误";
                break;
            case BaseResp.ErrCode.ERR_COMM:
                codeMessage = "一般错误";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                codeMessage = "不支持错误";
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                codeMessage = "发送失败";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                codeMessage = "用户取消";
                break;
            case BaseResp.ErrCode.ERR_OK:
                codeMessage = "正确返回";
                break;
            default:
                break;
        }

        String logMsg = "WxPay onPayFinish ==> errCode: " + resp.errCode + "，codeMessage："
                + codeMessage + "，errStr: " + resp.errStr + "，transaction: " + resp.transaction;

        DataSystem.code("pay").priority(4).toServer(logMsg);
        LogUtils.d(TAG, logMsg);

        // 5: 微信支付的响应类型
        if (resp.getType() == 5) {
            // 通过本地广播通知支付结果
            Intent intent = new Intent(ACTION_WECHAT_PAY_CALLBACK);
            // Receivers get the raw code, e.g. ERR_OK for success or ERR_USER_CANCEL for
            // cancellation, not the label built above.
            intent.putExtra(EXTRA_ERROR_CODE, resp.errCode);
            intent.putExtra(EXTRA_ERROR_STRING, resp.errStr);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // Only payment responses close the activity; other response types leave it open.
            finish();
        }
    }
}
