/*
 * Runs one Alipay payment for a ready-made order string and reports the outcome to a listener. The
 * Builder collects the activity, order string and listener; requestPay calls the SDK's blocking
 * payV2 on a new thread and posts the result map to a main-looper Handler. That Handler logs the
 * result and maps its status onto the success, cancel or error callbacks, so the listener runs on
 * the main thread.
 */
package com.talreren.business.framework.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.log.LogUtils;

import java.util.Map;

/**
 * 支付宝支付工具类
 */
public class Alipay {

    private static final String TAG = "Alipay";

    private Activity mActivity;

    private String orderInfo;

    private OnAlipayListener mOnPayListener;

    private Alipay(Builder builder) {
        mActivity = builder.activity;
        this.orderInfo = builder.orderInfo;
        mOnPayListener = builder.onPayListener;
    }

    /**
     * Bound to the main looper so that listener callbacks can touch the UI even though the SDK
     * call finished on a worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);

            String logMsg = "Alipay onPayFinish ==> payResult: " + payResult.toString();
            DataSystem.code("pay").priority(4).toServer(logMsg);
            LogUtils.d(TAG, logMsg);

            // 支付宝返回此次支付结果
            String resultStatus = payResult.getResultStatus();
            // Logging comes before this check, so the result still reaches the server when no
            // listener is set.
            if (mOnPayListener == null) {
                return;
            }
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                mOnPayListener.onPaySuccess();
            } else if (TextUtils.equals(resultStatus, "6001")) {
                // "6001"代表用户中途取消
                mOnPayListener.onPayCancel();
            } else {
                // 其他值判断为支付失败
                mOnPayListener.onPayError(resultStatus);
            }
        }
    };

    public void requestPay() {
        final String orderInfo = createOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // The result map from this blocking call travels to mHandler as msg.obj, where
                // PayResult parses it.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 返回订单信息
     */
    private String createOrderInfo() {
        // Returns the builder's string unchanged; payV2 receives it as is.
        return orderInfo;
    }

    public static final class Builder {
        private Activity activity;
        private String orderInfo;
        private OnAlipayListener onPayListener;


        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder setOnPayListener(OnAlipayListener val) {
            onPayListener = val;
            return this;
        }

        /**
         * Nothing is checked here; a null order string reaches payV2 unchanged, and a null
         * listener only suppresses the callbacks.
         */
        public Alipay build() {
            return new Alipay(this);
        }
    }

    public interface OnAlipayListener {

        void onPaySuccess();

        void onPayCancel();

        void onPayError(String errorCode);
    }
}
