/*
 * A layout-less activity that reads its payment parameters from the launching Intent, starts a
 * PurePayPresenter at once in onCreate and closes itself when a result arrives. Success, failure
 * and cancellation broadcast a result name chosen by pageFrom (1 vip, 2 coin, 3 super like) so the
 * calling screen can react. The page then closes with finish or finishAndToast. WeChat results
 * come in through a local broadcast receiver that maps them onto the same three callbacks.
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

import com.alibaba.android.arouter.facade.annotation.Route
import com.talreren.android.ui.pay.view.IPurePayView
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.dialog.DialogUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.SoftInputManager
import com.talreren.business.pay.ProductExtra
import com.talreren.meet.R
import com.talreren.meet.mine.utils.MyProfileCacheData
import com.talreren.meet.pay.common.presenter.PurePayPresenter

/**
 * 单纯的支付页面
 * 因为微信支付的统一支付使用了新的活动栈，可能造成该空白支付页不能正常关闭，这里暂时认为这个过时，作为完整的支付流程的范例留作参考，目前的实现需要继承IPayActivity
 */
@Route(path = "/apppay/PurePayEmptyActivity")
@Deprecated("空白支付页的逻辑因为微信支付的统一支付使用了新的活动栈，可能造成该空白支付页不能正常关闭这里暂时认为这个过时，作为完整的支付流程的范例留作参考，目前的实现需要继承IPayActivity")
class PurePayEmptyActivity : BaseActivity(), IPurePayView {

    /**
     * These defaults match the fallbacks used when reading the Intent in onCreate (true, 0, 7).
     */
    private var require24HoursProtect = true
    private var pageFrom = 0
    private var productExtra: ProductExtra? = null
    private var payWay = 7
    private var mPresenter: PurePayPresenter? = null
    /** 微信支付回调的广播接收器  */
    private var mWechatPayCallbackReceiver: BroadcastReceiver? = null

    /**
     * Intent extra keys a caller uses when launching this route.
     */
    companion object {
        /**
         * 是否 24 小时保护
         */
        const val INTENT_CONSTANT_REQUIRE_24_HOURS_PROTECT: String = "intent_constant_require_24_hours_protect"

        /**
         * 来源页面
         */
        const val INTENT_CONSTANT_PAGE_FROM: String = "intent_constant_page_from"
        /**
         * 产品信息
         */
        const val INTENT_CONSTANT_PRODUCT_EXTRA: String = "intent_constant_product_extra"
        /**
         * 支付方式
         */
        const val INTENT_CONSTANT_PAY_WAY: String = "intent_constant_pay_way"
    }

    /**
     * No layout id is supplied here, and the view hooks below are left empty.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWechatPayCallbackReceiver = WechatPayCallbackReceiver()
        val filter = IntentFilter()
        BroadcastUtil.register(this)
        filter.addAction("com.talreren.meet.android.action.wechatPayCallback")
        // Registered before payment starts, so a WeChat result broadcast cannot arrive before
        // anything is listening for it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mWechatPayCallbackReceiver!!, filter)
        val intent: Intent? = intent
        // Without an Intent no presenter is created and no payment starts.
        if (intent != null) {
            require24HoursProtect = intent.getBooleanExtra(INTENT_CONSTANT_REQUIRE_24_HOURS_PROTECT, true)
            pageFrom = intent.getIntExtra(INTENT_CONSTANT_PAGE_FROM, 0)
            // The Intent must carry a ProductExtra under this key; the non-null cast does not
            // accept a missing extra.
            productExtra = intent.getSerializableExtra(INTENT_CONSTANT_PRODUCT_EXTRA) as ProductExtra
            payWay = intent.getIntExtra(INTENT_CONSTANT_PAY_WAY, 7)
            // Payment starts immediately on creation; results come back through the callbacks
            // below or through the WeChat receiver.
            mPresenter = PurePayPresenter(this, require24HoursProtect, pageFrom, productExtra!!, payWay)
            mPresenter!!.pay()
        }
    }

    override fun init() {

    }

    override fun findViews() {

    }

    override fun bindListener() {


    }

    override fun initViewData() {
        immersionBar.statusBarDarkFont(true)
    }

    override fun paySuccess() {
        // Example: pageFrom 1 marks the cached profile as VIP and broadcasts pay_vip_success;
        // values other than 1, 2 or 3 broadcast nothing, and the page still finishes.
        when (pageFrom) {
            1 -> {
                val mainProfilesEntity = MyProfileCacheData.instance.mainProfilesEntity
                // The cached profile may not be loaded yet; in that case only the broadcast is
                // sent.
                if (mainProfilesEntity != null) {
                    mainProfilesEntity.isVip = 1
                }
                BroadcastUtil.sendBroadcast(this, "pay_vip_success")
            }
            2 -> {
                BroadcastUtil.sendBroadcast(this, "pay_coin_success")
            }
            3 -> {
                BroadcastUtil.sendBroadcast(this, "pay_super_like_success")
            }
        }
        finish()
    }

    override fun payFail(status: String) {
        SoftInputManager.hideActivitySoftInput(activity)
        // Failure broadcasts use the same pageFrom mapping as paySuccess and are sent before the
        // page closes.
        when (pageFrom) {
            1 -> {
                BroadcastUtil.sendBroadcast(this, "pay_vip_failed")
            }
            2 -> {
                BroadcastUtil.sendBroadcast(this, "pay_coin_failed")
            }
            3 -> {
                BroadcastUtil.sendBroadcast(this, "pay_super_like_failed")
            }
        }
        // Status "8000" closes the page with a warning that the result is still being confirmed
        // and not to buy twice; any other status, including the empty one from the WeChat
        // receiver, closes it with the generic failure toast.
        if (TextUtils.equals(status, "8000")) {
            finishAndToast("支付结果确认中，请注意不要重复购买")
            return
        }
        finishAndToast(R.string.pay_fail_toast)
    }

    override fun payCancel() {
        // Cancellation broadcasts follow the same pageFrom mapping, then the page closes with the
        // failure toast, so the user sees a cancel the same way as a failure.
        when (pageFrom) {
            1 -> {
                BroadcastUtil.sendBroadcast(this, "pay_vip_cancel")
            }
            2 -> {
                BroadcastUtil.sendBroadcast(this, "pay_coin_cancel")
            }
            3 -> {
                BroadcastUtil.sendBroadcast(this, "pay_super_like_cancel")
            }
        }
        SoftInputManager.hideActivitySoftInput(activity)
        finishAndToast(R.string.pay_fail_toast)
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
                // status; other codes are ignored and the page stays open.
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
