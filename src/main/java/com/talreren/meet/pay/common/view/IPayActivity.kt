/*
 * A shared base for payment activities that drives a PurePayPresenter and reacts to its results. A
 * subclass calls surePay, which creates the presenter on first use or updates its fields, then
 * starts payment; outcomes come back through the IPurePayView callbacks. WeChat results arrive
 * separately as a local broadcast, and the inner receiver maps them onto the same success, cancel
 * and failure callbacks. The receiver and BroadcastUtil registrations made in onCreate are
 * released in onDestroy.
 */
package com.talreren.meet.pay.common.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.talreren.android.ui.pay.view.IPurePayView
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.dialog.DialogUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ToastUtils
import com.talreren.business.pay.ProductExtra
import com.talreren.meet.R
import com.talreren.meet.pay.common.dialog.PayResultDialog
import com.talreren.meet.pay.common.presenter.PurePayPresenter

/**
 * 支付的 Activity 需要继承的类
 */
abstract class IPayActivity : BaseActivity(), IPurePayView {
    /**
     * Created lazily by surePay and kept for later payments, so its fields are overwritten rather
     * than a new presenter being built.
     */
    private var mPresenter: PurePayPresenter? = null
    private var pageFrom = 0
    /** 微信支付回调的广播接收器  */
    private var mWechatPayCallbackReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWechatPayCallbackReceiver = WechatPayCallbackReceiver()
        val filter = IntentFilter()
        BroadcastUtil.register(this)
        filter.addAction("com.talreren.meet.android.action.wechatPayCallback")
        // Stays registered until onDestroy; the action must match the one onReceive checks, or
        // WeChat results are dropped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mWechatPayCallbackReceiver!!, filter)
    }

    fun surePay(require24HoursProtect: Boolean, pageFrom: Int, productExtra: ProductExtra, payWay: Int) {
        this.pageFrom = pageFrom
        // A second surePay call reuses the presenter, so all four inputs are reassigned before
        // pay() to keep values from the previous purchase from leaking in.
        if (mPresenter == null) {
            mPresenter = PurePayPresenter(this, require24HoursProtect, pageFrom, productExtra, payWay)
        } else {
            mPresenter?.check24Hour = require24HoursProtect
            mPresenter?.mFormPage = pageFrom
            mPresenter?.mProductExtra = productExtra
            mPresenter?.payWay = payWay
        }
        mPresenter?.pay()
    }

    override fun paySuccess() {
        SoftInputManager.hideActivitySoftInput(activity)
        // The activity stays open until the result dialog reports nextStep, which finishes it.
        PayResultDialog(context, object : PayResultDialog.PayResultCallback {
            override fun nextStep() {
                finish()
            }
        }).show()
    }

    override fun payFail(status: String) {
        SoftInputManager.hideActivitySoftInput(activity)
        // Status "8000" finishes the activity with a warning that the result is still being
        // confirmed and not to buy twice; any other status, including an empty one, only shows the
        // failure toast and leaves the page open.
        if (TextUtils.equals(status, "8000")) {
            finishAndToast("支付结果确认中，请注意不要重复购买")
            return
        }
        ToastUtils.toast(context, R.string.pay_fail_toast)
    }

    /**
     * Cancellation shows the same toast as a failure and does not finish the activity.
     */
    override fun payCancel() {
        SoftInputManager.hideActivitySoftInput(activity)
        ToastUtils.toast(context, R.string.pay_fail_toast)
    }

    override fun showRepayDialog(tips: String) {
        DialogUtil.buildSysDialog(context).setMessage(tips)
                .setPositiveButton(R.string.sure, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        finish()
                    }
                }).show()
    }

    override fun finishActivity(toast: String?) {
        if (toast != null) {
            finishAndToast(toast)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mWechatPayCallbackReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mWechatPayCallbackReceiver!!)
        }
        BroadcastUtil.unregister(this)
    }

    /**
     * 微信支付回调的广播接收器
     */
    inner class WechatPayCallbackReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if ("com.talreren.meet.android.action.wechatPayCallback" == intent.action) {
                // A missing errCode defaults to -1 and is handled as a failure with an empty
                // status; codes other than 0, -2 and -1 are ignored.
                val errCode = intent.getIntExtra("errCode", -1)
                when (errCode) {
                    0 -> //微信支付成功
                        paySuccess()
                    -2 -> {
                        //不区分是普通钱包支付取消还是微信支付取消
                        payCancel()
                    }
                    -1 -> //不区分是普通钱包支付失败还是微信支付失败
                        payFail("")
                }
            }
        }
    }
}
